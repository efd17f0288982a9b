package com.brivarix.convert.utils;

import b0.b_2;

/**
 * Declares nothing of its own; all behavior is inherited from the superclass.
 */
public class GenericFileProvider extends b_2 {
}
