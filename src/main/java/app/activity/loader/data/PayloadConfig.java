package app.activity.loader.data;

// One server notice: its id, title, text (content), priority, frequency rule (1001 once, 1002 once a day, 1003 a
// number of times), that number (showLimit) and its button type (1 quits the game, 2 goes on to the next notice).
public class PayloadConfig {

    private String id;
    private String title;
    private String content;
    private int priority;
    private int frequency;
    private int showLimit;
    private int buttonType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }
}
