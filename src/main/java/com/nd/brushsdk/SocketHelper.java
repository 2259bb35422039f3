/*
 * Runs a TCP client that exchanges length-prefixed frames, each a 4-byte big-endian length
 * followed by that many payload bytes. startClient connects on a new receive thread. That thread
 * starts a send thread, which hands the output stream to the DataHandler and drains the send
 * queue, while the receive thread reads frames and passes each payload to the handler. Both loops
 * run while the shared run flag is set, and stop clears it and closes the socket. Frame buffers
 * come from a small pool of fixed-size Mem blocks that both threads obtain and release.
 */
package com.nd.brushsdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketHelper {
	Socket mSocket = new Socket();
	InputStream is;
	BufferedOutputStream os;
	/**
	 * Shared by the send and receive threads; volatile so that clearing it in stop or after a
	 * write error is seen by both loops.
	 */
	volatile boolean run;

	public SocketHelper() {
		queue = new LinkedBlockingQueue<Mem>();
		// The pool keeps at most 10 reusable blocks of 10240 bytes each.
		memPool = new MemPool(1024 * 10, 10);
	}

	public void stop() {
		run = false;
		try {
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public interface DataHandler {
		void handle(byte[] data, int size, String additional);
		
		void onConnected(BufferedOutputStream os);
		
		void onDisConnected();
	}

	public void setDataHandler(DataHandler d) {
		this.dataHandler = d;
	}

	DataHandler dataHandler;
	LinkedBlockingQueue<Mem> queue;

	/**
	 * Returns at once; connecting, sending and receiving all happen on threads started from here.
	 */
	public void startClient(String ip, int port) {
		RecvClass r = new RecvClass(ip, port);
		Thread recvThread = new Thread(r);
		recvThread.setName("recvThread");
		recvThread.start();
	}
	
	/**
	 * Runs on the receive thread and blocks there until the receive loop ends; a failure to
	 * resolve or connect reports onDisConnected instead.
	 */
	private void createClient(String ip, int port) {
		// 创建一个InetAddress对象
		InetAddress addr = null;
		try {
			addr = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if(dataHandler!=null){
				dataHandler.onDisConnected();
			}
			return;
		}
		try {
			SocketAddress remoteAddr = new InetSocketAddress(addr, port);
			// 连接服务器
			mSocket.connect(remoteAddr, 5000);
			mSocket.setKeepAlive(true);
			mSocket.setTcpNoDelay(true);
			is = new BufferedInputStream(mSocket.getInputStream());
			os = new BufferedOutputStream(mSocket.getOutputStream());
			// Set before the send thread starts so that its loop does not exit straight away.
			run = true;
			Thread sendThread = new Thread(new Runnable() {
				@Override
				public void run() {			
					if(dataHandler!=null){
						dataHandler.onConnected(os);						
					}
					handleSendData();
				}		
			});
			sendThread.setName("SendThread");
			sendThread.start();
			if (mSocket.isConnected()) {
				handleRecvData();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(dataHandler!=null){
				dataHandler.onDisConnected();				
			}
		}
	}

	// 读取数据
	private int readLeast(byte[] chunk, int chunkSize) throws IOException {
		// Reads until chunkSize bytes have arrived and returns that count; returns -1 at end of
		// stream, and fewer bytes if run is cleared part way through.
		int chunkIndex = 0;// 每个chunk的刻度
		while (run && chunkSize > 0) {
			int read = is.read(chunk, chunkIndex, chunkSize);
			if (read == -1)// 如果EOF
				return -1;
			if (read == 0)
				continue;
			else {
				chunkIndex += read; // chunk刻度指针增加
				chunkSize -= read;// chunk空间变小
				if (chunkSize == 0)// 够读
					return chunkIndex;
				// 否则如果到此，说明读取数据时当前chunk未读完，继续循环读取
			}
		}
		return chunkIndex;
	}

	public int convertirOctetEnEntier(byte[] source) {
		// Little-endian decode: bytes {1,0,0,0} give 1.
		int result = source[0] & 0x000000FF;
		result += (source[1] & 0x000000FF) << 8;
		result += (source[2] & 0x000000FF) << 16;
		result += (source[3] & 0x000000FF) << 24;
		return result;
	}

	public int byteArrayToInt(byte[] b) {
		// Big-endian decode used for frame lengths: bytes {0,0,1,0} give 256.
		return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
	}

	private void handleRecvData() throws IOException {
		try {
			while (run) {
				Mem chunk = memPool.obtain();
				byte bSize[] = chunk.chunk;
				// The length prefix is read into the first 4 bytes of the pooled block.
				int bytesOfflen = readLeast(bSize, 4);
				if (bytesOfflen == -1)
					break;
				else if (bytesOfflen != 4)
					break;
				int algLenght = byteArrayToInt(bSize);
				// A negative length or one above 1 MiB ends the loop, which is then handled like a
				// dropped connection.
				if (algLenght < 0 || algLenght > 1024 * 1024)
					break;
				// Payloads up to 10240 bytes reuse the pooled block and overwrite the length
				// bytes; larger ones get a new array. Once the block goes back to the pool, the
				// next obtain can overwrite data the handler kept.
				byte[] byData = algLenght <= chunk.chunk.length ? chunk.chunk : new byte[algLenght];
				int BytesofFile = readLeast(byData, algLenght);
				if (BytesofFile == -1)
					break;
				else if (BytesofFile != algLenght)
					break;
				if (dataHandler != null) {
					dataHandler.handle(byData, algLenght, null);
				}
				memPool.release(chunk);
			}
			// Reached on end of stream or a short or oversized frame; if stop has already cleared
			// run, the callback is skipped.
			if (run) {
				run = false;
				if(dataHandler!=null){
					dataHandler.onDisConnected();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(is!=null)
				is.close();
		}
	}

	private void handleSendData() {
		while (run) {
			// poll returns null at once on an empty queue, so the loop keeps polling until run is
			// cleared.
			Mem mem = queue.poll();
			if (mem == null || os == null)
				continue;
			try {
				os.write(mem.chunk, 0, mem.size);
				os.flush();
				memPool.release(mem);
			} catch (IOException e) {
				e.printStackTrace();
				// Clearing run also ends the receive loop at its next check.
				run = false;
			}
		}
		if(os!=null){
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing until connected, because os is set only after the connect succeeds. len must be
	 * at most 10236 so that the prefix and payload fit in one 10240-byte block; len 300 writes the
	 * prefix bytes 0,0,1,44.
	 */
	public void send(int clientId, byte[] data, int len) {
		if (os == null) {
			return;
		}
		Mem mem = memPool.obtain();
		mem.size = len + 4;
		byte[] chunk = mem.chunk;
		for (int i = 0; i < 4; i++)
			// htonl
			chunk[3 - i] = (byte) ((len >> (i * 8)) & 0x000000FF);
		System.arraycopy(data, 0, chunk, 4, len);
		queue.add(mem);
	}

	class RecvClass implements Runnable {
		private String ip;
		private int port;

		RecvClass(String ip, int port) {
			this.ip = ip;
			this.port = port;
		}
		@Override
		public void run() {
			createClient(ip,port);
		}
	}
	
	/*
	 * 内存池
	 */
	MemPool memPool;

	/**
	 * size counts the bytes in use; cap is the allocated length of chunk.
	 */
	class Mem {
		Mem() {
		}

		byte[] chunk;
		int size; // 数据使用大小
		int cap; // 分配数据大小
	}

	class MemPool {
		LinkedBlockingQueue<Mem> pool;
		int memmax;

		MemPool(int maxPerMem, int poolsize) {
			this.pool = new LinkedBlockingQueue<Mem>(poolsize);
			memmax = maxPerMem;
		}

		Mem obtain() {
			// An empty pool allocates a new block rather than waiting for one.
			Mem r = pool.poll();
			if (r == null) {
				r = new Mem();
				r.cap = memmax;
				r.size = 0;
				r.chunk = new byte[r.cap];
			}
			return r;
		}

		void release(Mem r) {
			// Blocks of any other capacity are dropped. If the pool already holds 10 blocks, add
			// throws and the block is left to garbage collection.
			if (r != null && r.cap == memmax) {
				r.size = 0;
				try {
					pool.add(r);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
