// Part of the stand-in for the Go node (see ShadowMobile): a Robolectric shadow of the natives of
// mobile.IdeaGo. Each handle gets its own shadow, which holds the idea's fields.
package mobile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IdeaGo.class)
public class ShadowIdeaGo {

    private long ideaNo;
    private String creator;
    private long creationDate;
    private String title;
    private String description;
    private String up;
    private String down;
    private long upVotesCount;
    private long downVotesCount;

    @Implementation
    protected static int __New() {
        // Takes the next number from ShadowMobile's counter and makes no Go object, where the
        // generated class gets the refnum of a new Go object.
        return ShadowMobile.newRefnum();
    }

    @Implementation
    protected long getIdeaNo() {
        return ideaNo;
    }

    @Implementation
    protected void setIdeaNo(long v) {
        ideaNo = v;
    }

    @Implementation
    protected String getCreator() {
        return creator;
    }

    @Implementation
    protected void setCreator(String v) {
        creator = v;
    }

    @Implementation
    protected long getCreationDate() {
        return creationDate;
    }

    @Implementation
    protected void setCreationDate(long v) {
        creationDate = v;
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected void setTitle(String v) {
        title = v;
    }

    @Implementation
    protected String getDescription() {
        return description;
    }

    @Implementation
    protected void setDescription(String v) {
        description = v;
    }

    @Implementation
    protected String getUp() {
        return up;
    }

    @Implementation
    protected void setUp(String v) {
        up = v;
    }

    @Implementation
    protected String getDown() {
        return down;
    }

    @Implementation
    protected void setDown(String v) {
        down = v;
    }

    @Implementation
    protected long getUpVotesCount() {
        return upVotesCount;
    }

    @Implementation
    protected void setUpVotesCount(long v) {
        upVotesCount = v;
    }

    @Implementation
    protected long getDownVotesCount() {
        return downVotesCount;
    }

    @Implementation
    protected void setDownVotesCount(long v) {
        downVotesCount = v;
    }
}
