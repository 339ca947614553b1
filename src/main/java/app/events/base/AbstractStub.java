package app.events.base;

public class AbstractStub {
    public void onFailure(int errorCode) {
        throw null;
    }
}
