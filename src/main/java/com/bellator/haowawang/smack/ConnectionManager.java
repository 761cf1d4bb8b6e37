/*
 * Manages one XMPP TCP connection for the service. The constructor builds a compressed
 * configuration with security disabled and reconnection allowed, then creates the connection and
 * turns on server pings driven by alarms. smackLogin attaches a single connection listener. On a
 * background thread it then disconnects, connects and logs in as the device id, copying the
 * connection state into the shared flag BooleanConfig.isXmppOnline. Outgoing JSON bodies arrive
 * through the event bus and are sent as chat messages to the user's device address. Each send
 * restarts a 20-second timer that later posts a failure response. Incoming chat messages are
 * posted on the same receive event.
 */
package com.bellator.haowawang.smack;

import android.os.Handler;
import android.util.Log;

import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ConstantsConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.service.XmppService;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.network.NetCheckUtil;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.util.Collections;

public class ConnectionManager implements ChatManagerListener{

	public static final String TAG = "ConnectionManager";
	/**
	 * The delay is 20,000 ms, the time sendToast waits before posting the timeout response.
	 */
	public static final long delayTime = 1000 * 20;
	public XmppService service;
	private ConnectionConfiguration connectionConfig;
	private String serviceURL;
	@Inject
	private EventBus bus;
	private Handler handler;
	/**
	 * Written by sendToast and read by delayRun only when it runs, so it carries the task id of
	 * the most recent sendToast call.
	 */
	private String errorjson;
	private UserInfo mUserInfo;

	/**
	 * Posts a failed Response built from errorjson on "event_receive_message", the same event that
	 * incoming chat messages use. Listeners therefore see a timeout as an unsuccessful reply.
	 */
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			Response response = new Response(errorjson);
			response.success = false;
			bus.fireEvent("event_receive_message", response);
		}
	};

	public ConnectionManager(XmppService service, final String serviceURl) {
		serviceURL = serviceURl;
		this.service = service;
		// Fills the @Inject bus field and registers this object's @OnEvent handlers.
		InjectUtil.inject(this);
		EventInjectUtil.inject(this);
		initConnectionConfig(serviceURl);
		initConnection();
		// The no-argument Handler binds to the looper of the constructing thread. The connected
		// callback and sendToast post to it, so the constructor has to run on a thread that has a
		// Looper.
		handler = new Handler();
	}

	private void initConnectionConfig(final String serviceURl) {
		connectionConfig = new ConnectionConfiguration(serviceURl, 5222) {
			{
				// 设了 haowawang.xmpp（主机:端口）时连到它，服务名不变
				InetSocketAddress address = DhNet.redirect("haowawang.xmpp", serviceURl, 5222);
				// The instance initializer runs after the superclass constructor and overwrites
				// the protected hostAddresses, so the connection dials exactly one address.
				hostAddresses = Collections.singletonList(new HostAddress(address.getHostString(), address.getPort()));
			}
		};
		connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connectionConfig.setCompressionEnabled(true);
		connectionConfig.setSendPresence(true);
		connectionConfig.setDebuggerEnabled(true);
		connectionConfig.setReconnectionAllowed(true);
		// This is a static setting, so every roster in the process accepts subscription requests
		// automatically.
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
		// The user is read once here, and the connected callback uses its master id.
		mUserInfo = (UserInfo) PreferenceUtils.readObject(service.getApplicationContext(), ConstantsConfig.USER_INFO, "");
	}

	private void initConnection() {
		setXmppConnection(new XMPPTCPConnection(connectionConfig));
		// A synchronous call whose reply takes longer than 30 s fails with a timeout.
		getXmppConnection().setPacketReplyTimeout(1000 * 30);
		ServerPingWithAlarmManager.getInstanceFor(getXmppConnection()).setEnabled(true);
		ServerPingWithAlarmManager.onCreate(service);
	}

	private ConnectionListener connectionListener = null;

	/**
	 * xmpp登陆服务器
	 */
	public void smackLogin() {
		// The listener is built once and reused across reconnects, so disConnect and logout remove
		// the same instance. logout sets it to null, so the next smackLogin builds a new one.
		if (connectionListener == null) {
			connectionListener = new ConnectionListener() {
				@Override
				public void reconnectionSuccessful() {
					Log.d(TAG, "连接成功");
					BooleanConfig.isXmppOnline = true;
				}

				@Override
				public void reconnectionFailed(Exception e) {
					Log.d(TAG, "连接失败" + e.getMessage());
					BooleanConfig.isXmppOnline = false;
				}

				@Override
				public void reconnectingIn(int seconds) {
					Log.d(TAG, "连接中" + seconds);
					BooleanConfig.isXmppOnline = false;
				}

				@Override
				public void connectionClosedOnError(Exception e) {
					Log.d(TAG, "异常连接关闭" + e.getMessage());
					BooleanConfig.isXmppOnline = false;
				}

				@Override
				public void connectionClosed() {
					Log.d(TAG, "连接关闭");
					BooleanConfig.isXmppOnline = false;
				}

				@Override
				public void connected(XMPPConnection connection) {
					Log.d(TAG, "已经连接，且连接id为：" + connection.getConnectionID());
					BooleanConfig.isXmppOnline = true;
					// The network check runs only when neither IS_LAN nor IS_WORKMAN is set. It is
					// posted to handler, so it runs on that handler's thread rather than the
					// callback thread.
					if (!BooleanConfig.IS_LAN && !BooleanConfig.IS_WORKMAN) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								NetCheckUtil.getNetCheckUtil(service.getApplicationContext()).checkCurrentNet(mUserInfo.getMaster_id());
							}
						});
					}
				}

				@Override
				public void authenticated(XMPPConnection connection) {
					Log.d(TAG, "authenticated:" + connection.getServiceName());
					BooleanConfig.isXmppOnline = true;
				}
			};
		}
		// Returns at once, and the result appears only in isXmppOnline and the log.
		smackLoginConect();
	}

	/**
	 * xmpp重连
	 */
	public void reconnect(){
		smackLogin();
	}

	/**
	 * xmpp断开连接
	 */
	public void disConnect() {

		if(getXmppConnection()==null){
			return;
		}
		// The listeners are detached before disconnecting, so connectionClosed does not fire and
		// this call leaves isXmppOnline unchanged. smackLoginConect attaches both listeners again.
		ChatManager.getInstanceFor(getXmppConnection()).removeChatListener(this);
		getXmppConnection().removeConnectionListener(connectionListener);
		try {
			getXmppConnection().disconnect();
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	public void checkXmppClientOnline() {
	}

	/**
	 * xmpp登陆连接
	 */
	public void smackLoginConect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Log.d(TAG, "准备登录");
					// Each attempt first closes the connection and detaches both listeners, so
					// only one listener instance is attached per attempt.
					disConnect();
					getXmppConnection().addConnectionListener(connectionListener);
					getXmppConnection().connect();
					Log.d(TAG, "设备号："+GlobalData.getDeviceSId());
					// Logs in as the device id, with a new resource from getVcode on each attempt.
					getXmppConnection().login(GlobalData.getDeviceSId(), "YOUR_XMPP_PASSWORD", getVcode());

					Log.d(TAG, getXmppConnection().getUser() + "登录成功" + serviceURL);
					BooleanConfig.isXmppOnline = true;
					// The chat listener is added only after login succeeds. Any exception above
					// leaves isXmppOnline false and no chat listener attached.
					ChatManager.getInstanceFor(getXmppConnection()).addChatListener(ConnectionManager.this);

				} catch (Exception e) {
					Log.d(TAG, "登陆失败:" + Log.getStackTraceString(e));
					BooleanConfig.isXmppOnline = false;
				}
			}
		}).start();
	}

	@SuppressWarnings("unused")
	@OnEvent(name = "event_receive_xmpp_login", onBefore = false, ui = true)
	public void xmppLoginFaield() {
		LogUtil.d(TAG, "xmppLoginFaield:" + BooleanConfig.isXmppOnline);
		// The toast is shown only if the flag is still false when the event is handled.
		if (!BooleanConfig.isXmppOnline) {
			ToastUtil.showToast(service.getApplication(), "好哇旺旺XMPP登录失败");
		}
	}

	/**
	 * xmpp登出
	 */
	public void logout() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getXmppConnection() != null) {
					try {
						if (connectionListener != null) {
							getXmppConnection().removeConnectionListener(connectionListener);
							// Set to null so the next smackLogin builds a new listener.
							connectionListener = null;
						}
						getXmppConnection().disconnect();
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		chat.addMessageListener(new MessageListener() {
			@Override
			public void processMessage(Chat chat, Message message) {
				// Bodies are posted on the bus unchanged, on the same event the timeout uses.
				Response myresponse = new Response(message.getBody());
				bus.fireEvent("event_receive_message", myresponse);
				Log.d(TAG, "xmpp1收到消息了-->" + message.getBody());
			}
		});
	}

	/**
	 * xmpp消息发送
	 */
	@OnEvent(name = "event_send_message", onBefore = true, ui = true)
	public void sendMessage(String msgString) {

		// The checks run in this order: network, then workman mode (dropped without a message),
		// then the online flag, then IS_XMPP. Only a message that passes all of them is sent.
		if (!NetworkUtils.isNetworkAvailable()) {

			ToastUtil.showToast((OrderApplication) service.getApplication(), R.string.tip_nonet);
			return;
		}
		if (BooleanConfig.IS_WORKMAN) {
			return;
		}
		if (!BooleanConfig.isXmppOnline) {
			ToastUtil.showToast((OrderApplication) service.getApplication(), R.string.tip_haowawang_xmpp);
			return;
		}

		if (BooleanConfig.IS_XMPP) {

			try {
				Log.d(TAG, "xmpp发送请求：" + msgString);
				Message msg = new Message();
				// The message is addressed to the device serial at the connection's service name,
				// the same address getChat uses.
				msg.setTo(((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn() + "@" + getXmppConnection().getServiceName());
				msg.setType(Message.Type.chat);
				msg.setBody(msgString);
				getChat().sendMessage(msg);
				Log.d(TAG, "xmpp sendmsg finish");
				// The timer is started only after sendMessage returns. It carries
				// custom_content.task_id from the body, or an empty string when task_id is absent.
				// A body that is not JSON ends in the JSONException catch with no timer started.
				sendToast(new JSONObject(msg.getBody()).optJSONObject("custom_content").optString("task_id", ""));

			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				try {
					// When sending fails because there is no connection, the timer is still
					// started from the raw string, so a failure response is posted later.
					sendToast(new JSONObject(msgString).optJSONObject("custom_content").optString("task_id", ""));
				} catch (JSONException je) {
					je.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private String getCheckXmppClientData() {
		return null;
	}

	public void sendToast(String task_id) {
		// For example, task_id "7" gives {'result':false,'msg':...,'task_id':'7'}.
		errorjson = "{'result':false,'msg':'操作超时，请重试','task_id':'" + task_id + "'}";
		if (delayRun != null) {
			// Any pending run is removed first, so only one timeout is outstanding and each send
			// restarts the 20 s countdown.
			handler.removeCallbacks(delayRun);
		}
		handler.postDelayed(delayRun, delayTime);
	}

	public Chat getChat() {
		// Reuses the chat whose thread id is the device serial. If there is none, it creates one
		// with that thread id and no message listener.
		Chat chat = ChatManager.getInstanceFor(getXmppConnection()).getThreadChat(((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn());
		if(chat == null){
			chat = ChatManager.getInstanceFor(getXmppConnection()).createChat(((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn() + "@" + getXmppConnection().getServiceName(), ((OrderApplication) service.getApplication()).getUserInfo().getDevice_sn(), null);
		}
		return chat;
	}

	private String getVcode() {
		// Joins the current milliseconds and a random int from 0 to 9999 as text. For example,
		// 123456 and 42 give "12345642".
		return System.currentTimeMillis() + "" + (int) (Math.random() * 10000);
	}

	public void onDetory() {
		Log.d(TAG, "XMPP注销");
		// Only unregisters the event handlers and leaves the connection as it is.
		EventInjectUtil.unInject(this);
	}

	public XMPPTCPConnection getXmppConnection() {
		return xmppConnection;
	}

	public void setXmppConnection(XMPPTCPConnection xmppConnection) {
		this.xmppConnection = xmppConnection;
	}

	/**
	 * Assigned in initConnection, and every method reaches it through getXmppConnection.
	 */
	private XMPPTCPConnection xmppConnection;
}
