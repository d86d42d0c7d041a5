/*
 * Serializable class with no fields beyond its serialVersionUID.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class QuizMetada implements Serializable {
	private static final long serialVersionUID = 1L;
}
