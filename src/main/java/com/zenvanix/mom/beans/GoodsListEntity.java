package com.zenvanix.mom.beans;

public class GoodsListEntity {
}
