package com.zenvanix.mom.beans;

import java.io.Serializable;

/**
 * A nanny; Serializable, as the interview that holds it travels in an Intent.
 */
public class NannyEntity implements Serializable
{
}
