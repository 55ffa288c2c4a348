/*
 * Empty abstract base type that both User and Group extend.
 */
package com.pelletra.api.user;

public abstract class UserObject   {
}
