/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.example.admin.auction.bean;

public class Banner {
}
