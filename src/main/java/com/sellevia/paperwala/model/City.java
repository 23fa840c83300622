/*
 * Empty model type that declares no fields or methods.
 */
package com.sellevia.paperwala.model;

public class City {
}
