package com.zenvanix.mom.beans;

public class AnalysisEntity
{
    public static class ListBean
    {
    }
}
