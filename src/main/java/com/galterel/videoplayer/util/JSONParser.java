/*
 * Performs one blocking HTTP request with the Apache HttpClient and returns the response body as a
 * string. The caller picks GET or POST through the integer constants. Parameters go into the query
 * string for GET and into a form-encoded body for POST. A fresh client is built on every call, so
 * calls share no connection state.
 */
package com.galterel.videoplayer.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JSONParser {

    /**
     * Values compared against the method argument of makeServiceCall.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    public JSONParser() {

    }

    public String makeServiceCall(String url, int method) {
        // Passing null params means GET gets no query string and POST gets no body.
        return this.makeServiceCall(url, method, null);
    }

    /*
     * Function to make HTTP request
     * @url - Url of the service
     * @method - Http Method GET or POST
     * @params - Http method parameters
     */
    public String makeServiceCall(String url, int method,
            List<NameValuePair> params) {
        // Each call's own body; after an IOException the method returns null.
        String response = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;
            HttpEntity httpEntity = null;

            // Checking http request method type

            if (method == GET) {
                if (params != null) {
                	String paramString = URLEncodedUtils
                            .format(params, "utf-8");
                    // The parameters are joined with "?", so url must not already carry a query.
                    // For example, q="a b" and maxResults=5 produce url?q=a+b&maxResults=5.
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);
                httpResponse = httpClient.execute(httpGet);

            } else if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                if (params != null) {
                	try {
						httpPost.setEntity(new UrlEncodedFormEntity(params));
					} catch (UnsupportedEncodingException e) {
						// An encoding failure is only printed, and the POST is still sent without
						// a body.
						e.printStackTrace();
					}
                }
                httpResponse = httpClient.execute(httpPost);
                Log.i("HTTP POST:", httpResponse.toString());
            }
    		httpEntity = httpResponse.getEntity();
            // The whole body is read into memory as one string, and the entity is consumed.
            response = EntityUtils.toString(httpEntity);
            

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;

    }
}
