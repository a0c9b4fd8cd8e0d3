/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.zenvanix.mom.beans;

public class ConfirmOrderEntity
{
}
