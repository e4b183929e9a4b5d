package net.torranor;

/**
 * Configuration for HTTP messages.
 */
public class MessageConstraints implements Cloneable {

    private final int maxLineLength;
    private final int maxHeaderCount;

    MessageConstraints(final int maxLineLength, final int maxHeaderCount) {
        super();
        this.maxLineLength = maxLineLength;
        this.maxHeaderCount = maxHeaderCount;
    }

    /**
     * 복사본 객체 리턴
     */
    @Override
    protected MessageConstraints clone() throws CloneNotSupportedException {
        return (MessageConstraints) super.clone();
    }

    /**
     * 최대 헤더 메세지 
     * Maximum number of Http header.
     */
    public int getMaxHeaderCount() {
    	return maxHeaderCount;
    }

    /**
     * 최대 라인 길이
     * Maximum length of input line in characters.
     */
    public int getMaxLineLength() {
    	return this.maxLineLength;
    }

    /**
     * Http메세지 설정 정보를 리턴
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("maxLineLength=").append(this.maxLineLength);
        builder.append(", maxHeaderCount=").append(this.maxHeaderCount);
        builder.append("]");
        return builder.toString();
    }

    /**
     * 설정 구성하는 Builder 
     */
    public static class MessageConstraintsBuilder {

        private int maxLineLength;
        private int maxHeaderCount;

        MessageConstraintsBuilder() {
            super();
            this.maxLineLength = -1;
            this.maxHeaderCount = -1;
        }

        /**
         * MessageConstraints 객체 생성
         * 
         * */
        public MessageConstraints build() {
            return new MessageConstraints(this.maxLineLength, this.maxHeaderCount);
        }

    }

    /**
     * 기본 기본 설정값 메세지 
     */
    public static final MessageConstraints DEFAULT = new MessageConstraintsBuilder().build();

}
