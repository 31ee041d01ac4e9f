package com.jalrolix.voffice.document.detail;

/**
 * After switching back to the favourites, the empty-result message is set as when the popup opens.
 */
class DocumentSendActivity$30$3$1
  implements Runnable
{
  final DocumentSendActivity$30$3 parent;
  DocumentSendActivity$30$3$1(DocumentSendActivity$30$3 parent)
  {
    this.parent = parent;
  }
  @Override
  public void run()
  {
    new DocumentSendActivity$30$4(this.parent.parent).run();
  }
}
