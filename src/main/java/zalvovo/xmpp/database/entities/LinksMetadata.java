/*
 * Room entity caching a link's preview. The link text is the primary key, so each link has at most
 * one row, and title, description and image are nullable text stored beside it.
 */
package zalvovo.xmpp.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The index spans all four columns and starts with the key, so a query that reads the whole
 * preview by link can be answered from the index alone.
 */
@Entity(indices = {@Index(name = "index_LinksMetadata_link_title_description_image",
        value = {"link", "title", "description", "image"})})
public class LinksMetadata {
    // @NonNull lets Room declare the key column NOT NULL, so setLink must get a non-null value
    // before the object is inserted.
    @ColumnInfo(name = "link")
    @PrimaryKey@NonNull
    private String link;
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "description")
    private String description;
    @ColumnInfo(name = "image")
    private String image;

    public LinksMetadata() {
    }

    @NonNull
    public String getLink() {
        return link;
    }

    public void setLink(@NonNull String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
