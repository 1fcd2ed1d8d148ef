/*
 * Routes GET and POST requests through one shared async client; GET URLs are percent-escaped here,
 * byte by byte, and then sent without the client's own encoding.
 */
package com.easemob.untils;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求工具类，所有请求共用一个客户端，地址为完整的URL；每个请求有自己的上下文，同时进行的请求互不干扰。
 * GET地址里已转义的参数值（%XX）原样发出：loopj自带的转义会先把整个地址解码，把值里的&、=、#还原成分隔符
 */
public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext built on a parent reads through to the shared context but keeps
			// its own writes.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	static {
		// Turned off once, before any request, because escape does this job for GET.
		client.setURLEncodingEnabled(false);
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(escape(url), handler);
	}

	/** 只转义地址中不能直接出现的字符（中文、空格、引号、括号等），按UTF-8的字节转成%XX */
	private static String escape(String url) {
		StringBuilder escaped = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Control bytes, space, DEL, every non-ASCII byte and the listed punctuation are
			// escaped; % itself is kept, so %26 stays %26 while a space becomes %20.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}[]".indexOf(c) >= 0) {
				escaped.append(String.format("%%%02X", c));
			} else {
				escaped.append((char) c);
			}
		}
		return escaped.toString();
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// POST URLs go through unchanged, without escape.
		client.post(url, params, handler);
	}
}
