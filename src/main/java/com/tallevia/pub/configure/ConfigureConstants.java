/*
 * Declares no members, so implementing it adds no constants or methods.
 */
package com.tallevia.pub.configure;

public interface ConfigureConstants
{
}
