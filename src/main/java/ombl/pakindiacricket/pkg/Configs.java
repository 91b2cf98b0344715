package ombl.pakindiacricket.pkg;

public class Configs {

  private String inReviewApp;

  public String getInReviewApp() {
    return inReviewApp;
  }

  public void setInReviewApp(String inReviewApp) {
    this.inReviewApp = inReviewApp;
  }
}
