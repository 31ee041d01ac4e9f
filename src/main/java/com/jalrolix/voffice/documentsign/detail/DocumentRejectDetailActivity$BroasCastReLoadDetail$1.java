/*
 * Runnable that sends a broadcast with the action Reload_List_Sign through the receiver's
 * activity. DocumentRejectDetailActivity$BroasCastReLoadDetail posts it one second after starting
 * a detail reload.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.content.Intent;

class DocumentRejectDetailActivity$BroasCastReLoadDetail$1
  implements Runnable
{
  final DocumentRejectDetailActivity$BroasCastReLoadDetail receiver;

  DocumentRejectDetailActivity$BroasCastReLoadDetail$1(DocumentRejectDetailActivity$BroasCastReLoadDetail receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public void run()
  {
    Intent intent = new Intent("Reload_List_Sign");
    receiver.activity.sendBroadcast(intent);
  }
}
