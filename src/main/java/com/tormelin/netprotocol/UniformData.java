package com.tormelin.netprotocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a load: success flag, the error message, and the items loaded.
 */
public class UniformData<T> {
	public boolean isSuccess;
	public String message;
	public List<T> content = new ArrayList<>();

	public UniformData() {
	}

	public UniformData(boolean isSuccess, String message, List<T> content) {
		this.isSuccess = isSuccess;
		this.message = message;
		if (content != null) {
			this.content = content;
		}
	}
}
