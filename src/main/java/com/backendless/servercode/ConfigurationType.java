/*
 * Declares four constants, STRING, DATE, BOOL and CHOICE, with no fields or methods.
 */
package com.backendless.servercode;

public enum ConfigurationType
{
  STRING, DATE, BOOL, CHOICE
}
