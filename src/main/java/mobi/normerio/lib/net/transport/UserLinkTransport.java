/*
 * Base class for message transports that run over a socket: it holds the socket, the streams that
 * subclasses read and write, and a padding flag. init must run before any read or write, and it
 * wraps the socket's streams in a decorator when one is given. shutDown half-closes and then
 * closes the socket, after which the subclass closes the streams; from then on mysocket and both
 * streams are null.
 */
package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

public abstract class UserLinkTransport {

    /**
     * The streams are volatile so that the nulling in closeBaseStreams is seen by threads that are
     * reading or writing, which check out for null.
     */
    protected volatile InputStream in = null;
    protected volatile OutputStream out = null;

    protected Socket mysocket;
    protected Logger log_;
    private final int soTimeoutMs_;

    protected boolean randomPadding = false;

    public UserLinkTransport(Socket sessionSock, Logger logger, int soTimeoutMs) {
        this.mysocket = sessionSock;
        this.log_ = logger;
        soTimeoutMs_ = soTimeoutMs;
    }

    public String getName() {
        return mysocket == null ? "NullSocket" : mysocket.getInetAddress().getHostAddress() + ":" + mysocket.getPort();
    }

    public Socket getSocket() {
        return this.mysocket;
    }

    public boolean init(DataDecoratorInterface decorator) throws SocketException, IOException {
        // With a decorator, every byte passes through its substitution in both directions; with
        // null, the socket's raw streams are used unchanged.
        if (decorator != null) {
            in = new DecoratedInputStream(decorator, mysocket.getInputStream());
            out = new DecoratedOutputStream(decorator, mysocket.getOutputStream());
        } else {
            in = mysocket.getInputStream();
            out = mysocket.getOutputStream();
        }
        return true;
    }

    protected void setSocketProperties() throws SocketException {
        mysocket.setTcpNoDelay(true);
        // A zero or negative timeout leaves the socket's timeout as it was.
        if (soTimeoutMs_ > 0) {
            mysocket.setSoTimeout(soTimeoutMs_);
        }

    }

    public boolean hasData() throws IOException {

        // This reports only bytes readable without blocking, and it throws NullPointerException if
        // init has not run.
        return (in.available() > 0);

    }

    public abstract TiklMessage receiveMesg() throws IOException, ClassNotFoundException;

    public abstract TiklMessages.TiklMessage receiveProtoBufMesg() throws IOException, ClassNotFoundException;

    public abstract void writeMesg(TiklMessage msg) throws IOException;

    public abstract void writeProtoBufMsg(TiklMessages.TiklMessage protoBufMsg) throws IOException;

    public synchronized void shutDown() {

        log_.inform("Shutting down UserLinkTransport " + this.getName());

        try {

            // Each step catches its own exception, so a failed output shutdown still lets the
            // input shutdown and the close run.
            if (mysocket != null) {
                try {
                    mysocket.shutdownOutput();
                    log_.inform("shut down output");
                } catch (Exception e) {
                    log_.inform("Exception while shutting down output ", e);
                }

                try {
                    mysocket.shutdownInput();
                    log_.inform("shut down input");
                } catch (Exception e) {
                    log_.inform("Exception while shutting down input ", e);
                }

                try {
                    if (mysocket.isClosed()) {
                        log_.inform("Socket already close!!");
                    } else {
                        mysocket.close();
                        log_.inform("Closed Socket in shutdown");
                    }
                } catch (Exception e) {
                    log_.inform("Exception while closing socket ", e);
                }
            }

            log_.inform("Closed socket");

        } catch (Exception e) {
            log_.error("Exception while shutting down ControlRxTx ", e);
        } finally {
            // Even if a step throws, the socket reference is dropped and the streams are closed;
            // getName then reports NullSocket, and a second shutDown skips the socket steps.
            this.mysocket = null;
            closeStreams();
        }
    }

    protected abstract void closeStreams();


    protected void closeBaseStreams() {
        // Each stream is nulled in finally even when close fails, so writers see null and drop
        // messages rather than writing to a closed stream.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                log_.error("error when closing is_:", e);
            } finally {
                in = null;
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                log_.error("error when closing os_:", e);
            } finally {
                out = null;
            }
        }
    }

    public void enableRandomPadding(){
        // Once enabled, padding stays on; nothing here turns it off.
        this.randomPadding = true;
    }
}
