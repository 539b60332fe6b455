/*
 * Empty class with no fields or methods; only its type carries information.
 */
package com.torridor.model;

public class PayLogId {
}
