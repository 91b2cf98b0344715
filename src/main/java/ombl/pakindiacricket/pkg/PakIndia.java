/*
 * Holds a name and a link as two mutable strings, with plain getters and setters and no checks.
 */
package ombl.pakindiacricket.pkg;

public class PakIndia {

  private String name;
  private String link;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }
}
