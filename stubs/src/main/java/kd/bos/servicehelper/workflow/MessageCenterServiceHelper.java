// Stand-in for the platform's message center: keeps each message sent as a msg_message record.
package kd.bos.servicehelper.workflow;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/**
 * A msg_message record: type, notifytype, title, sendername, tag, content, contenturl, and an
 * entry receivers with one row (user = the user id) a receiver.
 */
public class MessageCenterServiceHelper {

    /** Gives the id of the kept message. */
    public static Long sendMessage(MessageInfo message) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("msg_message");
        record.set("type", message.getType());
        record.set("notifytype", message.getNotifyType());
        record.set("title", message.getTitle());
        record.set("sendername", message.getSenderName());
        record.set("tag", message.getTag());
        record.set("content", message.getContent());
        record.set("contenturl", message.getContentUrl());
        if (message.getUserIds() != null) {
            for (Long userId : message.getUserIds()) {
                record.getDynamicObjectCollection("receivers").addNew().set("user", userId);
            }
        }
        SaveServiceHelper.save(new DynamicObject[] {record});
        return (Long) record.getPkValue();
    }
}
