/*
 * Android bound service that carries captured screen frames between processes and forwards
 * screencast control calls to AdhocScreencastApi and AvcEncoder. On the sending side, the static
 * `putScreencastData` splits a frame into packets of at most 300 KiB. Each packet carries a header
 * of block id (long), packet index (int) and final flag (boolean), and is pushed through an
 * IScreencastCallback. On the receiving side, the binder's `putScreencastData` parses each packet
 * and buffers consecutive packets of one block. When the final packet arrives, it joins their
 * payloads and passes the frame to `AvcEncoder.putYUVData`.
 */
package com.nd.screen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.adhoc.core.api.screencast.AdhocScreencastApi;
import com.nd.adhoc.core.api.screencast.DefinitionLevel;
import com.nd.screen.encoder.AvcEncoder;
import com.nd.screen.log.Log4jLogger;
import com.nd.screen.sdk.IScreencastCallback;
import com.nd.screen.sdk.IScreencastNotify;
import com.nd.sdp.imapp.fix.Hack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

public class ScreenCastService extends Service {
	
	IScreencastCallback.Stub mScreencastCallback = new IScreencastCallback.Stub() {
		// Holds the packets of the block being assembled, kept across binder calls. Its first
		// entry is always a packet with index 0.
		ArrayList<ScreencastDataBlock> blocksBuf = new ArrayList<ScreencastDataBlock>();

		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void setScreencastMode(boolean hookstream)
				throws RemoteException {
			AdhocScreencastApi.getInstance().setScreencastMode(hookstream);
		}
		@Override
		public void setForceRotation(int degree) throws RemoteException {
			AvcEncoder.getInstance().setForceRotation(degree);
			
		}
		@Override
		public void setScreencastNotify(IScreencastNotify notify)
				throws RemoteException {
			AdhocScreencastApi.getInstance().setScreencastNotify(
					notify);
		}

		@Override
		public void pauseScreencast() throws RemoteException {
			AdhocScreencastApi.getInstance().pauseScreenCast();
		}

		@Override
		public void resumeScreencast() throws RemoteException {
			AdhocScreencastApi.getInstance().resumeScreenCast();
		}

		/**
		 * 修改屏幕共享的清晰度
		 * 
		 * @param definition_level
		 */
		@Override
		public int modifyScreenCastDefinition(int definition_level)
				throws RemoteException {
			return AdhocScreencastApi.getInstance()
					.AdhocModifyScreenCastDefinition(
							DefinitionLevel.valueOf(definition_level));

		}

		@Override
		public void putScreencastData(byte[] data) throws RemoteException {
			try {
				// Header is 8 + 4 + 1 = 13 bytes, followed by the payload.
				ScreencastDataBlock block = new ScreencastDataBlock(data);
				boolean addblock = false;
				// A packet is appended only if it has the same block id as the first buffered
				// packet and its index is exactly one more than the last. For example, with
				// packets 0 and 1 of block 5 buffered, packet 2 of block 5 is appended, but packet
				// 3, or any packet of block 6, clears the buffer.
				if(blocksBuf.size() > 0) {
					if(blocksBuf.get(0).getBlockSeq() == block.getBlockSeq() 
							&& block.getPacketSeq() == blocksBuf.get(blocksBuf.size() - 1).getPacketSeq() + 1) {
						blocksBuf.add(block);
						addblock = true;
					}
					else {
						Log4jLogger.w("block error!!!!!!!!!!!!!!");
						blocksBuf.clear();
					}
				}
				
				// After a clear, a packet with index 0 starts a new block right away. Any other
				// packet is dropped, so one lost packet discards the rest of its frame.
				if(!addblock) {
					if(block.getPacketSeq() == 0) {
						blocksBuf.add(block);
						addblock = true;
					}
					else {
						Log4jLogger.w("block begin error !!!!!!!!!!!!!!");
					}
				}
				
				// A one-packet frame (packet 0 marked final) is delivered immediately.
				if(addblock && block.isFinalPacket() ) {
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					for(ScreencastDataBlock bl : blocksBuf) {
						outputStream.write(bl.getBytes());
					}
					byte[] frameData = outputStream.toByteArray();
					AvcEncoder.getInstance().putYUVData(frameData, frameData.length);
					blocksBuf.clear();
				}
				
				
			} catch (IOException e) {
				// A packet shorter than 13 bytes makes the header reads throw EOFException, an
				// IOException. The packet is then dropped and the buffer is left as it was.
				Log4jLogger.w("block exceptino !!!!!!!!!!!!!! " + e.toString());
			}
			
			
			
		}

	
	};

	private static class ScreencastDataBlock {
		/**
		 * `addAndGet` increments before returning, so the first block id handed out is 2. Ids are
		 * unique within this process.
		 */
		private static AtomicLong blockSeqGen = new AtomicLong(1);
		private long blockSeq;
		private int packetSeq;
		private boolean finalPacket = false;
		private byte[] bytes = null;

		/**
		 * Used for packet 0 of a frame, which draws a new block id.
		 */
		public ScreencastDataBlock(int packetseq) {
			blockSeq = blockSeqGen.addAndGet(1);
			packetSeq = packetseq;
		}
		
		/**
		 * Used for the later packets of a frame, which reuse packet 0's block id.
		 */
		public ScreencastDataBlock(long block, int packetseq) {
			blockSeq = block;
			packetSeq = packetseq;
		}
		public ScreencastDataBlock(byte[] packetbuf) throws IOException {
			ByteArrayInputStream  inputStream = new ByteArrayInputStream(packetbuf);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			blockSeq = dataInputStream.readLong();
			packetSeq = dataInputStream.readInt();
			finalPacket = dataInputStream.readBoolean();
			// Once the 13-byte header is read, `available()` on the byte array stream gives the
			// number of bytes left, which is the payload length.
			bytes = new byte[inputStream.available()];
			dataInputStream.readFully(bytes);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
	

		/**
		 * Widened to long, so the `+ 1` comparison in the receiver cannot overflow an int.
		 */
		public long getPacketSeq() {
			return packetSeq;
		}

		public void setPacketSeq(int packetSeq) {
			this.packetSeq = packetSeq;
		}

		public long getBlockSeq() {
			return blockSeq;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public void setBytes(byte[] bytes) {
			this.bytes = bytes;
		}
		
		/**
		 * Writes the fields in the same order the byte-array constructor reads them; the two must
		 * stay in step.
		 */
		public byte[] toBytesStream() throws IOException {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
			dataOutputStream.writeLong(blockSeq);
			dataOutputStream.writeInt(packetSeq);
			dataOutputStream.writeBoolean(finalPacket);
			dataOutputStream.write(bytes);
			return outputStream.toByteArray();
		}

		public boolean isFinalPacket() {
			return finalPacket;
		}

		public void setFinalPacket(boolean finalPacket) {
			this.finalPacket = finalPacket;
		}
		
	}

	public ScreenCastService() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same stub, so all clients share one reassembly buffer.
		return mScreencastCallback;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log4jLogger.info("screencastservice oncreate");
		
		AdhocScreencastApi.getInstance().startScreenCaptureActivity(getApplicationContext());
	}

	/**
	 * Shared by all callers; sends are skipped until the clock passes this time.
	 */
	private static AtomicLong nextCansendMills = new AtomicLong( 0);
	/**
	 * 300 * 1024 = 307,200 bytes per packet payload.
	 */
	private static final int PACKET_LEN = 300*1024;
	

	public static void putScreencastData(IScreencastCallback screencastCallback, byte[] data) throws IOException, RemoteException {
		// During the back-off, a whole frame is dropped rather than queued.
		if(System.currentTimeMillis() < nextCansendMills.get()) {
			return;
		}
		// Locking on the callback keeps the packets of two frames from interleaving on the same
		// callback for callers in this process.
		synchronized(screencastCallback) {
			 int pos = 0;
			 int seq = 0;
			 long blockSeq = 0;
			 ScreencastDataBlock block;
			 // A 700,000-byte frame goes out as packet 0 (307,200 bytes), packet 1 (307,200) and
			 // final packet 2 (85,600). A frame of exactly 307,200 bytes is a single final packet,
			 // because `remain` is not greater than `PACKET_LEN`. Empty data sends nothing.
			 while(pos < data.length) {
				 if (seq == 0) {
					 block = new ScreencastDataBlock(seq);
					 blockSeq = block.getBlockSeq();
				 } else {
					 block = new ScreencastDataBlock(blockSeq,seq);
				 }
				 seq++;
				 byte[] blockdata ;
				 int remain = data.length - pos;
				 if(remain > PACKET_LEN) {
					 blockdata = Arrays.copyOfRange(data, pos, pos+PACKET_LEN);
				 }
				 else {
					 blockdata = Arrays.copyOfRange(data, pos, pos+remain);
					 block.setFinalPacket(true);
				 }
				 pos += blockdata.length;
				 block.setBytes(blockdata);
				try {
					screencastCallback.putScreencastData(block.toBytesStream());
				} catch (Exception e) {
					// back off sending for two seconds after a failed delivery
					Log4jLogger.d("putscreendata exception " + e.toString());
					nextCansendMills.set(System.currentTimeMillis()+2000);
					// The rest of the frame is not sent, so the receiver never gets its final
					// packet. Its buffer is discarded when the next frame's packet 0 arrives with
					// a new block id.
					break;
				}
			 }
			
		}
		
	}
}
