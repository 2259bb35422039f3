/*
 * Wraps one blocking TCP client socket behind IBaseSocket and reports its life cycle to a
 * SocketStatusListener. connect opens the socket with a 2-second timeout and caches its streams
 * before calling onSuccess; any exception sets status back to DISCONNECT and calls onFailure. read
 * and write use the cached streams and drop status to DISCONNECT when a stream is missing or
 * throws. close releases the streams and the socket, then calls onClose.
 */
package com.nd.pptshell.socket.impl;

import com.nd.pptshell.socket.IBaseSocket;
import com.nd.pptshell.socket.SocketStatus;
import com.nd.pptshell.socket.SocketStatusListener;
import com.nd.pptshell.socket.log.ConnectLog;
import com.nd.pptshell.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NetSocket implements IBaseSocket {
	
	private String host;
	
	private int port;
	
	private InputStream is;
	
	private OutputStream os;
	
	private Socket client;
	
	/**
	 * Starts as DISCONNECT; only connect moves it to CONNECTING and CONNECTED, and each failure
	 * path resets it.
	 */
	private SocketStatus socketStatus = SocketStatus.DISCONNECT;
	
	private SocketStatusListener listener;
	
	public NetSocket(String host, int port, SocketStatusListener listener) {
		super();
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	@Override
	public void connect() {
		// Status and onStart come before the blocking lookup and connect, so the listener sees the
		// attempt even when resolving the host or connecting fails.
		socketStatus = SocketStatus.CONNECTING;
		listener.onStart(host, port);
		client = new Socket();
		try {
			InetAddress addr = InetAddress.getByName(host);
            SocketAddress remoteAddr = new InetSocketAddress(addr, port);
            // Blocks the calling thread for up to 2000 ms; a timeout throws and is handled by
            // fail.
            client.connect(remoteAddr, 2000);
            client.setKeepAlive(true);
            client.setTcpNoDelay(true);
            os = client.getOutputStream();
            is = client.getInputStream();
            Log.i("连接相关log","6，socket 连接成功 " + host + ":" + port);
			ConnectLog.i("连接相关log","6，socket 连接成功 " + host + ":" + port);
            // CONNECTED is set only after both streams are cached, so read and write find non-null
            // streams once onSuccess runs.
            socketStatus = SocketStatus.CONNECTED;
            listener.onSuccess(host, port, this);
		} catch (Exception e) {
			e.printStackTrace();
			fail(e);
		}
	}
	
	private void fail(Exception e) {
		socketStatus = SocketStatus.DISCONNECT;
		listener.onFailure(host, port, e);
	}

	@Override
	public SocketStatus getSocketStatus() {
		return socketStatus;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) {
		// Returns -1 both at end of stream and when the stream is absent or reading fails; callers
		// can tell the cases apart only through getSocketStatus.
		int i = -1;
		try {
			if (is == null) {
				socketStatus = SocketStatus.DISCONNECT;
			} else {
				i = is.read(buffer, byteOffset, byteCount);
			}
		} catch (IOException e) {
			Log.e("连接相关log","6，读Socket流异常",e);
			ConnectLog.e("连接相关log","6，读Socket流异常",e);
			socketStatus = SocketStatus.DISCONNECT;
		}
		return i;
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		try {
			// With no stream the method returns without throwing; the caller learns of it only
			// from the DISCONNECT status.
			if (os == null) {
				Log.e("连接相关log","6，Socket流为空");
				ConnectLog.e("连接相关log","6，Socket流为空");
				socketStatus = SocketStatus.DISCONNECT;
			} else {
				os.write(buffer);
			}
		} catch (IOException e) {
			Log.e("连接相关log","6，往Socket流中写入异常",e);
			ConnectLog.e("连接相关log","6，往Socket流中写入异常",e);
			socketStatus = SocketStatus.DISCONNECT;
			// Rethrown after the status change so the caller also sees the failure.
			throw e;
		}
	}

	@Override
	public void close(boolean isFromUser) {
		// Status is reset first; each resource is closed in its own try, so one failing close does
		// not stop the others, and onClose fires in every case.
		socketStatus = SocketStatus.DISCONNECT;
		if(os != null){
			try {
				os.close();
				os = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(is != null ){
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(client != null ){
			try {
				client.close();
				client = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		listener.onClose(isFromUser);
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
	
	@Override
	public String getInfo() {
		// Produces the form [host:port][Socket:status] for connection log lines.
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(getHost()).append(":").append(getPort());
		sb.append("]");
		sb.append("[Socket:").append(getSocketStatus()).append("]");
		return sb.toString();
	}
}
