package cymetec.hzy.app.util

/**
 * 未读消息数的回调（聊天、通知）
 */
interface ChatMsgListener
