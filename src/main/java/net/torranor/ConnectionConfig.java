/*
 * Holds connection settings: buffer size, fragment-size hint, charset, the actions to take on
 * malformed or unmappable input, and message limits. All fields are final and set once through the
 * package-private constructor, which ConnectionConfigBuilder.build calls after filling in
 * defaults. DEFAULT is what build returns when nothing is set. Example: 8192 for both buffer size
 * and fragment hint, with a null charset and null actions.
 */
package net.torranor;

import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import net.text.CharsetConstants;

/**
 * Immutable class encapsulating connection configuration options.*/
public class ConnectionConfig implements Cloneable {

    /**
     * 설정 정보*/
    public static final ConnectionConfig DEFAULT = new ConnectionConfigBuilder().build();

    private final int bufferSize;
    private final int fragmentSizeHint;
    private final Charset charset;
    private final CodingErrorAction malformedInputAction;
    private final CodingErrorAction unmappableInputAction;
    private final MessageConstraints messageConstraints;

    /**
     * Package-private, so outside the package instances come from ConnectionConfigBuilder.build.
     */
    ConnectionConfig(int buffersize, int fragmentSizeHint, Charset charset, CodingErrorAction malformedInputAction, CodingErrorAction unmappableInputAction, MessageConstraints messageConstraints) {
    	this.bufferSize = buffersize;
        this.fragmentSizeHint = fragmentSizeHint;
        this.charset = charset;
        this.malformedInputAction = malformedInputAction;
        this.unmappableInputAction = unmappableInputAction;
        this.messageConstraints = messageConstraints;
    }

    /**
     * Returns Object.clone's field-by-field copy, so the charset, actions and constraints are the
     * same objects as in the original.
     */
    @Override
    protected ConnectionConfig clone() throws CloneNotSupportedException {
        return (ConnectionConfig) super.clone();
    }

    public int getBufferSize() {
		return this.bufferSize;
	}

    /**
     * Returns the charset.
     * 기본 charSet설정
     * */
    public Charset getCharset() {
        return this.charset;
    }

    /**
     * @return the fragmentSizeHint
     */
    public int getFragmentSizeHint() {
        return this.fragmentSizeHint;
    }

    /**
     * Returns action to be taken if malformed input is encountered.
     *  -오류발생시 동작 설정하는 함수
     */
    public CodingErrorAction getMalformedInputAction() {
        return this.malformedInputAction;
    }

    /**
     * Returns maximum limits for input HTTP messages.
     */
    public MessageConstraints getMessageConstraints() {
        return this.messageConstraints;
    }

    /**
     * Returns action to be taken if an unmappable character is encountered.
     */
    public CodingErrorAction getUnmappableInputAction() {
        return this.unmappableInputAction;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("bufferSize=").append(this.bufferSize);
        builder.append(", fragmentSizeHint=").append(this.fragmentSizeHint);
        builder.append(", charset=").append(this.charset);
        builder.append(", malformedInputAction=").append(this.malformedInputAction);
        builder.append(", unmappableInputAction=").append(this.unmappableInputAction);
        builder.append(", messageConstraints=").append(this.messageConstraints);
        builder.append("]");
        return builder.toString();
    }

    /**
     * 생성 Builder
     *  
     * */
    public static class ConnectionConfigBuilder {
    	private int bufferSize;
        private int fragmentSizeHint;
        private Charset charset;
        private CodingErrorAction malformedInputAction;
        private CodingErrorAction unmappableInputAction;
        private MessageConstraints messageConstraints;

        /**
         * A hint of -1 marks it as unset, so build replaces it with the buffer size.
         */
        ConnectionConfigBuilder() {
        	this.fragmentSizeHint = -1;
		}

        /**
         * 생성  ConnectionConfig객체
         *  */
        public ConnectionConfig build() {
        	Charset cs = this.charset;
        	
            // A charset is filled in only when an error action is set. With no charset and no
            // actions, the result keeps a null charset.
            if (cs == null && (this.malformedInputAction != null || this.unmappableInputAction != null)) {
                cs = CharsetConstants.DEFAULT_CHARSET;
            }

            // buffersize 설정
            int bufsize = this.bufferSize;
            // Zero or negative sizes become 8192. Example: 0 gives 8192, 4096 stays 4096.
            if(bufsize <= 0) bufsize = 8*1024;
            
            // Example: a hint of -1 with a buffer of 8192 gives 8192, while a hint of 0 is kept as
            // 0.
            int fragmentSizeHint = this.fragmentSizeHint >= 0 ? this.fragmentSizeHint : bufsize;
            return new ConnectionConfig(bufsize, fragmentSizeHint, cs, this.malformedInputAction, this.unmappableInputAction, this.messageConstraints);
        }

    }

}
