/*
 * Marks a sent message as failed when Smack delivers an error packet for it. processPacket reads
 * the packet id and error code and hands 406 and 408 to failMessage. failMessage finds the message
 * in ConnectionManager, sets its error code and FAIL status, and saves it. It then raises a
 * state-change event, unless MessageSender has a callback for that id.
 */
package com.easemob.chat;

import com.easemob.EMMessageChangeEventData;
import com.easemob.util.EMLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 *
 * 处理error类型的packet，这种packet多是服务器端返回的错误，对应有相应的错误类型。
 *
 */
final class ErrorPacketListener implements PacketListener {

	final MessageProcessor owner;

	ErrorPacketListener(MessageProcessor messageProcessor){
		this.owner = messageProcessor;                                
	}

	@Override
	public final void processPacket(Packet packet) {
		String id = packet.getPacketID();

		EMLog.e(MessageProcessor.TAG,"received error, id=" + id);

		int errorCode = packet.getError().getCode();

		// Codes other than 408 and 406 are only logged; 408 becomes -2001 and 406 becomes -2000.
		switch(errorCode){
		case 408:
			EMMessage msg = ConnectionManager.getInstance().getMessage(id);
			if(msg == null){
				EMLog.d(MessageProcessor.TAG, "the message : " + id + " is not found in sdk!");
				return;
			}
			failMessage(id, -2001);
			break;

		case 406:
			failMessage(id, -2000);
			break;
		}
	}

	private static void failMessage(String id, int errorCode){
		EMMessage msg = ConnectionManager.getInstance().getMessage(id);
		if(msg == null){
			return;
		}else{
			// Saved before the overwrite so the change event can report the move from this status
			// to FAIL.
			EMMessage.Status oldStatus = msg.status;
			msg.setErrorCode(errorCode);
			msg.status = EMMessage.Status.FAIL;
			ConnectionManager.getInstance().updateMessage(msg);
			
			// 有回调的消息不发送状态变化事件
			if(!MessageSender.hasCallback(id)){
				EMMessageChangeEventData eventData = new EMMessageChangeEventData();
				eventData.changeSource = EMMessageChangeEventData.EMChangeSource.MessageState;
				eventData.message = msg;
				eventData.setNewValue(EMMessage.Status.FAIL);
				eventData.setOldValue(oldStatus);
				ConnectionManager.getInstance().notifyMessageChanged(eventData);
			}
		}
	}
}
