/*
 * Stand-in for the XMPP server between the app and the PC cashier (part of the PC cashier stand-in,
 * see PcCashierDoors): the least of XMPP that Smack 4.0.7's login and chat need, with no TLS, as the
 * app connects (security disabled). Stream and features, SASL PLAIN (a plain stand-in: any device
 * signs in), resource binding and session, an empty roster, and chat messages. A message to a
 * merchant's PC device (device_sn@domain, always signed in) is the PC's request: its body
 * {"custom_content": envelope} is answered from the back end and sent back in the same chat thread.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on a loopback port chosen by the system and serves each connection on its own daemon
 * thread, which pulls stanzas one at a time and writes every reply straight back on that socket.
 * The sessions map holds a connection's bound full jid until that connection ends, and a PC-device
 * message is answered through pc.reply, with the chat thread copied over.
 */
class XmppDoor {

    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final PcCashierDoors pc;
    private final String domain;
    private ServerSocket server;
    /** bare jid -> the full jid bound on the connection that signed in as it */
    final Map<String, String> sessions = new ConcurrentHashMap<>();

    XmppDoor(PcCashierDoors pc, String domain) {
        this.pc = pc;
        this.domain = domain;
    }

    int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        PcCashierDoors.daemon("pc-xmpp-door", new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        PcCashierDoors.daemon("pc-xmpp-client", new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        String user = null;
        String jid = null;
        try {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            XmlPullParser in = new MXParser();
            in.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            in.setInput(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            int streamDepth = 0;
            for (int event = in.next(); event != XmlPullParser.END_DOCUMENT; event = in.next()) {
                if (event == XmlPullParser.END_TAG && "stream".equals(in.getName()) && in.getDepth() <= 1) {
                    break;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("stream".equals(in.getName())) {
                    // a stream opens (again after authentication): its features
                    streamDepth = in.getDepth();
                    String features = user == null
                            ? "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
                            : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
                    send(out, "<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                            + " id='" + Long.toHexString(System.nanoTime()) + "' from='" + domain + "' version='1.0'>"
                            + "<stream:features>" + features + "</stream:features>");
                    continue;
                }
                if (in.getDepth() != streamDepth + 1) {
                    continue;
                }
                Element stanza = Element.read(in);
                if ("auth".equals(stanza.name)) {
                    // Unlike a real XMPP server, which checks the password and can answer with a
                    // failure, this one takes the field after the first NUL as the user and always
                    // sends success.
                    String[] plain = new String(java.util.Base64.getDecoder().decode(stanza.text.trim()), StandardCharsets.UTF_8).split("\0");
                    user = plain.length > 1 ? plain[1] : "";
                    send(out, "<success xmlns='" + SASL + "'/>");
                } else if ("iq".equals(stanza.name)) {
                    Element bind = stanza.child("bind");
                    String reply;
                    if (bind != null) {
                        Element resource = bind.child("resource");
                        jid = user + "@" + domain + "/" + (resource == null ? "app" : resource.text);
                        sessions.put(user + "@" + domain, jid);
                        reply = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + escape(jid) + "</jid></bind>";
                    } else if (stanza.child("query") != null && "jabber:iq:roster".equals(stanza.child("query").namespace)) {
                        reply = "<query xmlns='jabber:iq:roster'/>";
                    } else {
                        // A real server answers an iq it does not support with an error, but this
                        // one sends an empty result, whatever the iq's type.
                        reply = "";
                    }
                    send(out, "<iq type='result' id='" + escape(stanza.attr("id")) + "'>" + reply + "</iq>");
                } else if ("message".equals(stanza.name) && stanza.child("body") != null) {
                    String to = String.valueOf(stanza.attr("to"));
                    String device = to.contains("@") ? to.substring(0, to.indexOf('@')) : to;
                    JSONObject body = parse(stanza.child("body").text);
                    JSONObject envelope = body == null ? null : body.getJSONObject("custom_content");
                    // Any other message is dropped, where a real server would deliver it or bounce
                    // an error.
                    if (envelope != null && pc.isPcDevice(device)) {
                        Element thread = stanza.child("thread");
                        send(out, "<message from='" + escape(device + "@" + domain + "/pc") + "' to='" + escape(jid) + "' type='chat'>"
                                + (thread == null ? "" : "<thread>" + escape(thread.text) + "</thread>")
                                + "<body>" + escape(pc.reply("XMPP", envelope, null).toJSONString()) + "</body></message>");
                    }
                }
            }
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            // the app closed the connection
        } finally {
            if (user != null && jid != null) {
                sessions.remove(user + "@" + domain, jid);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private static JSONObject parse(String text) {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void send(Writer out, String xml) throws IOException {
        out.write(xml);
        out.flush();
    }

    static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** One element read whole from the parser: name, namespace, attributes, text and children. */
    static class Element {
        String name;
        String namespace;
        final Map<String, String> attrs = new ConcurrentHashMap<>();
        String text = "";
        final java.util.List<Element> children = new java.util.ArrayList<>();

        static Element read(XmlPullParser in) throws IOException, XmlPullParserException {
            Element element = new Element();
            element.name = in.getName();
            element.namespace = in.getNamespace();
            for (int i = 0; i < in.getAttributeCount(); i++) {
                element.attrs.put(in.getAttributeName(i), in.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            for (int event = in.next(); event != XmlPullParser.END_TAG; event = in.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element.children.add(read(in));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(in.getText());
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new IOException("stream ended");
                }
            }
            element.text = text.toString();
            return element;
        }

        String attr(String name) {
            return attrs.get(name);
        }

        Element child(String name) {
            for (Element child : children) {
                if (name.equals(child.name)) {
                    return child;
                }
            }
            return null;
        }
    }
}
