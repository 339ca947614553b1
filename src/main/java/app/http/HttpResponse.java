/*
 * Mutable result of a request: raw body bytes, status code, message, text content and duration.
 * The fields are public and also exposed through getters and setters, and toString prints every
 * field except the body.
 */
package app.http;

import app.strings.xor.StringDecoder;
import app.strings.xor.XorStringDecoder;

public class HttpResponse {

    public byte[] body;

    /**
     * Starts at 500, so a response that is never filled in, like the one returned after a failed
     * GET, reads as a server error.
     */
    public int statusCode = 500;

    public String message = "";

    public String content = "";

    /**
     * Has no getter or setter here, so it is read and written through the public field.
     */
    public long duration = 0L;

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getContent() {
        return content;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] getBody() {
        return body;
    }


    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return XorStringDecoder.decode(new byte[]{}, 202) + content + '\'' +
                StringDecoder.decryptString(new byte[]{}, 226) + statusCode +
                XorStringDecoder.decode(new byte[]{}, 221) + duration +
                StringDecoder.decryptString(new byte[]{}, 175) + message + '\'' +
                '}';
    }
}
