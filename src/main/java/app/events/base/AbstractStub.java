package app.events.base;

public class AbstractStub {
    // The request with this id timed out; an agent that keeps it lets it go here.
    public void onFailure(int errorCode) {
    }
}
