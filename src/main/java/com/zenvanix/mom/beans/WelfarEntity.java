package com.zenvanix.mom.beans;

public class WelfarEntity {
}
