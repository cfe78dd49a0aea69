package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * The index repeats id, which is already the primary key, with version beside it, so a lookup by
 * id can read version from the index alone.
 */
@Entity(indices = {@Index(name = "index_ContactVersion_id_version", value = {"id", "version"})})
public class ContactVersion {
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private long id;
    @ColumnInfo(name = "version")
    private long version;

    public ContactVersion() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
