package com.zenvanix.mom.beans;

public class HomeV3Entity {
}
