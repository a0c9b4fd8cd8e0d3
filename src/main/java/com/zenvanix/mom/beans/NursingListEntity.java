package com.zenvanix.mom.beans;

public class NursingListEntity
{
    public static class ListBean
    {
    }
}
