/*
 * Prints the UTF-8 percent-encoded form of a fixed string, or the stack trace on failure.
 */
package com.fenlevel.swreader;

import java.net.URLEncoder;

public class EncodeTest {

		public static void main(String args[]){
			String s="凡人";
			String sHttp;
			try {
				sHttp = URLEncoder.encode(s,"UTF-8");
				System.out.println(sHttp);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
}
