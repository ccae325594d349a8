/*
 * Empty class with no fields or methods; no code runs in it.
 */
package com.ixnevia.android.tpapp.config;

class ConfigPlaceholder
{
}
