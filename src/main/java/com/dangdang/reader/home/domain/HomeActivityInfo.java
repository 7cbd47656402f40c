/*
 * An empty Serializable type with no fields or behaviour.
 */
package com.dangdang.reader.home.domain;

import java.io.Serializable;

public class HomeActivityInfo implements Serializable {
}
