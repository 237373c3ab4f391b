/*
 * Sends GET and POST requests to a fixed remote book API base URL and returns each response body
 * as one UTF-8 string, with a helper that turns backslash-u escapes into real characters. An empty
 * result covers both a failed call and an empty reply. The order shown in main is call, then
 * decode, then parse with Gson.
 */
package com.fenlevel.swreader.shupeng;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallShupeng {
    private static final String SHUPENG_API = "http://api.shupeng.com/";
    /**
     * Default token for the one-argument GET overload and Detail, and always the User-Agent of
     * POST requests.
     */
    public static final String SHUPENG_TOKEN = "YOUR_SHUPENG_TOKEN";
    
    
    //Get方式调用Shupeng Api
    public static String callShupengApi(String urlStr, String token) {
        String sRet = "";
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // The token is appended with "&", so urlStr must already carry a query string, e.g.
            // "book?id=5" becomes the base URL plus "book?id=5&token=" and the token; the token is
            // also sent as User-Agent.
            URL url = new URL(SHUPENG_API + urlStr + "&token=" + token);
            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestProperty("User-Agent", token);
            conn.connect();
            is = conn.getInputStream();
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String lineTmp;
            StringBuffer lineBuff = new StringBuffer();
            while ((lineTmp = bufReader.readLine()) != null){
                // Each line gets its newline back, so the result ends with a newline whenever the
                // body has any lines.
                lineBuff.append(lineTmp).append("\n");
            }     
            sRet = lineBuff.toString();
            bufReader.close(); inputReader.close(); is.close();            
        }catch (Exception e) {
            // Any error, from a bad URL, HTTP failure or read, is only printed, and sRet stays
            // empty.
            e.printStackTrace();
        } finally {
            if (is != null) try { is.close(); } catch (Exception e) {}
            if (conn != null) conn.disconnect();
        }
        return sRet;
    }
    public static String callShupengApi(String urlStr) {
    	return callShupengApi(urlStr, SHUPENG_TOKEN);
    }
    //Post方式调用Shupeng Api
    public static String callShupengApiByPost(String urlStr, String input) {
        String sRet = "";
        HttpURLConnection urlConn = null;
        OutputStream out = null;
        InputStream is = null;
        try {
            // Unlike the GET call, no token is added to the URL; it travels only in the User-Agent
            // header.
            URL url = new URL(SHUPENG_API + urlStr);
            urlConn = (HttpURLConnection)url.openConnection();
            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setInstanceFollowRedirects(false);            
            urlConn.setRequestProperty("User-Agent", SHUPENG_TOKEN);
            urlConn.connect();
            // The body is written and closed before getInputStream, which completes the request
            // and waits for the reply.
            out = urlConn.getOutputStream();
            out.write(input.getBytes());
            out.flush(); out.close();
            
            is = urlConn.getInputStream();
            InputStreamReader inputReader = new InputStreamReader(is, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String lineTmp;
            StringBuffer lineBuff = new StringBuffer();
            while ((lineTmp = bufReader.readLine()) != null){
                lineBuff.append(lineTmp).append("\n");
            }     
            sRet = lineBuff.toString();
            bufReader.close(); inputReader.close(); is.close();            
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) try { out.close(); } catch (Exception e) {}
            if (is != null) try { is.close(); } catch (Exception e) {}
            if (urlConn != null) urlConn.disconnect();
        }
        return sRet;
    }
    
    //conver the unicode which will display from server
    public static String UnicodeToString(String text) {
     // Group 1 is the whole escape and group 2 its four hex digits; each is parsed base 16 and
     // every identical escape in text is replaced, e.g. backslash-u0041 becomes char 65, 'A'.
     Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
     Matcher matcher = pattern.matcher(text);
     char ch;
     while (matcher.find()) {
     ch = (char) Integer.parseInt(matcher.group(2), 16);
     text = text.replace(matcher.group(1), ch + "");
     }
     return text;
    }    
    
    /**
     * Fetches ten entries from page 1 of board 1, decodes and prints them, then parses into a
     * Board and prints its result's name; exceptions are ignored.
     */
    public static void main(String[] args) {
        try {
            String sRet;
    		sRet = callShupengApi("board?p=1&psize=10&boardid=1&format=txt");
    		sRet = UnicodeToString(sRet);
    		System.out.println(sRet);
            Gson gson = new Gson();
            Board board = gson.fromJson(sRet, Board.class);
            System.out.println(board.getResult().name);
        } catch (Exception e) {
        }
    }
}
