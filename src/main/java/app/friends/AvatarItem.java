package app.friends;

/**
 * One selectable avatar: its id (sent as the profile avatar) and its image asset name.
 */
public final class AvatarItem {
    public final String id;
    public final String imageName;

    public AvatarItem(String id, String imageName) {
        this.id = id;
        this.imageName = imageName;
    }
}
