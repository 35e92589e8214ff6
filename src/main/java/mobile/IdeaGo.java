/*
 * Java proxy for an idea record held by Go; each field accessor is a native call on the object
 * named by refnum. Mobile.getIdea returns one, and NodeGo.asIdea copies its fields into a
 * NodeApi.Idea. That copy splits Up and Down and scales CreationDate. equals, hashCode and
 * toString each read the same nine fields through these native getters, so every use crosses the
 * bridge again.
 */
package mobile;

import go.Seq;

import java.util.Arrays;

public final class IdeaGo implements Seq.Proxy {
	static {
		// Triggers Mobile's static initializer so the bridge is ready before any native method
		// here is called.
		Mobile.touch();
	}
	
	/**
	 * Handle of the Go object this proxy stands for; it never changes.
	 */
	private final int refnum;
	
	@Override public final int incRefnum() {
      Seq.incGoRef(refnum, this); // Java is holding a reference to this object
      return refnum;
    }

	/**
	 * Wraps a handle that already exists on the Go side rather than allocating a new object.
	 */
	IdeaGo(int refnum) {
      this.refnum = refnum;
      Seq.trackGoRef(refnum, this);
    }

    public IdeaGo() {
      // Allocates a new Go object, then registers this proxy so the Go object stays alive while it
      // is referenced.
      this.refnum = __New();
      Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();

	public final native long getIdeaNo();
	public final native void setIdeaNo(long v);

	public final native String getCreator();
	public final native void setCreator(String v);

	/**
	 * NodeGo treats this value as seconds and multiplies by 1000 for a Date.
	 */
	public final native long getCreationDate();
	public final native void setCreationDate(long v);

	public final native String getTitle();
	public final native void setTitle(String v);

	public final native String getDescription();
	public final native void setDescription(String v);

	/**
	 * Comma-separated strings that NodeGo splits into the up and down lists.
	 */
	public final native String getUp();
	public final native void setUp(String v);

	public final native String getDown();
	public final native void setDown(String v);

	/**
	 * Kept as long here; NodeGo narrows both counts to int.
	 */
	public final native long getUpVotesCount();
	public final native void setUpVotesCount(long v);

	public final native long getDownVotesCount();
	public final native void setDownVotesCount(long v);

	/**
	 * Checks the number and date first, then the strings (null matches only null), then the
	 * counts, then the voter strings; each check is a native read, and the first mismatch returns
	 * false.
	 */
	@Override public boolean equals(Object o) {
        if (o == null || !(o instanceof IdeaGo)) {
            return false;
        }
        IdeaGo that = (IdeaGo)o;
		if (this.getIdeaNo() != that.getIdeaNo()) {
			return false;
		}
		String creator1 = this.getCreator();
        String creator2 = that.getCreator();
        if (creator1 == null) {
            if (creator2 != null) {
                return false;
            }
        } else if (!creator1.equals(creator2)) {
			return false;
		}
		if (this.getCreationDate() != that.getCreationDate()) {
			return false;
		}
		String title1 = this.getTitle();
        String title2 = that.getTitle();
        if (title1 == null) {
            if (title2 != null) {
                return false;
            }
        } else if (!title1.equals(title2)) {
			return false;
		}
		String description1 = this.getDescription();
        String description2 = that.getDescription();
        if (description1 == null) {
            if (description2 != null) {
                return false;
            }
        } else if (!description1.equals(description2)) {
			return false;
		}
		if (this.getUpVotesCount() != that.getUpVotesCount()) {
			return false;
		}
		if (this.getDownVotesCount() != that.getDownVotesCount()) {
			return false;
		}
		String up1 = this.getUp();
        String up2 = that.getUp();
        if (up1 == null) {
            if (up2 != null) {
                return false;
            }
        } else if (!up1.equals(up2)) {
			return false;
		}
		String down1 = this.getDown();
        String down2 = that.getDown();
        if (down1 == null) {
            if (down2 != null) {
                return false;
            }
        } else if (!down1.equals(down2)) {
			return false;
		}
		return true;
    }

	/**
	 * Covers the same nine values as equals, so equal proxies always hash equal; long fields box
	 * to Long.
	 */
	@Override public int hashCode() {
        return Arrays.hashCode(new Object[]{this.getIdeaNo(), this.getCreator(), this.getCreationDate(), this.getTitle(), this.getDescription(), this.getUpVotesCount(), this.getDownVotesCount(), this.getUp(), this.getDown()});
    }

	/**
	 * A trailing comma is kept after the last field before the closing brace.
	 */
	@Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("IdeaGo").append("{");
		b.append("IdeaNo:").append(this.getIdeaNo()).append(",");
        b.append("Creator:").append(this.getCreator()).append(",");
        b.append("CreationDate:").append(this.getCreationDate()).append(",");
        b.append("Title:").append(this.getTitle()).append(",");
        b.append("Description:").append(this.getDescription()).append(",");
        b.append("UpVotesCount:").append(this.getUpVotesCount()).append(",");
        b.append("DownVotesCount:").append(this.getDownVotesCount()).append(",");
        b.append("Up:").append(this.getUp()).append(",");
        b.append("Down:").append(this.getDown()).append(",");
        return b.append("}").toString();
    }
}
