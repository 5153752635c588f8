/*
 * Declares an empty class with no fields or methods.
 */
package com.zentelin.controlcenter.adapters;

public class CustomAdapter
{
}
