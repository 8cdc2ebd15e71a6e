package app.friends;

/**
 * Display name for a friend without a name: the id upper-cased in groups of four, e.g.
 * "ab12cd34ef" gives "AB12 CD34 EF".
 */
public final class NameFormatter {
   public static final NameFormatter INSTANCE = new NameFormatter();

   private NameFormatter() {
   }

   public String format(String scid) {
      if (scid == null) {
         return "";
      }
      String id = scid.toUpperCase(java.util.Locale.ROOT);
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < id.length(); i += 4) {
         if (i > 0) {
            text.append(' ');
         }
         text.append(id, i, Math.min(i + 4, id.length()));
      }
      return text.toString();
   }
}
