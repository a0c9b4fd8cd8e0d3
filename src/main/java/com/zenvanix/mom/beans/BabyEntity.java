package com.zenvanix.mom.beans;

public class BabyEntity {
}
