package com.zentero.framework.util;

/**
 * Marks a class whose names must stay as written (models filled from JSON, classes loaded by
 * name or handed to JavaScript): a shrinker keeps every class that implements it.
 */
public interface NoProGuard {
}
