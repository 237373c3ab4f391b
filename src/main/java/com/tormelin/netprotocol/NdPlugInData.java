package com.tormelin.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of reader plug-ins of one type (type 1: the PDF engine).
 */
public class NdPlugInData extends SuperByteNdData {
	public ArrayList<PlugInInfo> dataList;

	public NdPlugInData() {
	}

	public NdPlugInData(byte[] data) {
		parseData(data);
	}

	public List<PlugInInfo> getDataList() {
		return dataList == null ? new ArrayList<PlugInInfo>() : dataList;
	}

	public static class PlugInInfo implements Serializable {
		public String name;
		public String size;
		public String url;

		public static class PDF {
			public static final String PLUGIN_PDF = "pdf";
		}

		public String getName() {
			return name;
		}

		/** The package size as shown, e.g. "4.19M". */
		public String getSize() {
			return size;
		}

		/** Where the plug-in package is downloaded from. */
		public String getUrl() {
			return url;
		}
	}
}
