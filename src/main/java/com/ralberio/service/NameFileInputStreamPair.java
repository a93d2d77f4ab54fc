/*
 * Pairs a form field name with an open file stream, so that getResponseStringForMime can add each
 * pair as a binary multipart part under that name.
 */
package com.ralberio.service;

import java.io.FileInputStream;

public class NameFileInputStreamPair {
	private String name = "";
	private FileInputStream fileStream = null;

	public NameFileInputStreamPair(String name, FileInputStream fstream) {
		this.setName(name);
		this.setFileStream(fstream);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FileInputStream getFileStream() {
		return fileStream;
	}

	public void setFileStream(FileInputStream fileStream) {
		this.fileStream = fileStream;
	}

}
