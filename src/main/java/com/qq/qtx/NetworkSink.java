/*
 * Receives network packet bytes and end-of-stream signals, keyed by stream ID.
 */
package com.qq.qtx;

public interface NetworkSink 
{
	public int SendNetPacket(byte[] pcNetBufferArray , int nLenth, int nStreamID);
	public int SendEOS(int nStreamID);
}
