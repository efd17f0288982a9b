package app.model;

/**
 * One stored scan: a row of imageinfo or of a list's own table. A "type_list" row of imageinfo
 * stands for a whole list; listId names that list's table and size counts its entries.
 */
public class ImageItem {
    public int id;
    public String name = "";
    public String text = "";
    public String type = "";
    public String listId = "";
    public String listName = "";
    public long date;
    public byte[] image;
    public int size;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getListId() { return listId; }
    public void setListId(String listId) { this.listId = listId; }
    public String getListName() { return listName; }
    public void setListName(String listName) { this.listName = listName; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public byte[] getImage() { return image; }
    public void setImage(byte[] image) { this.image = image; }
}
