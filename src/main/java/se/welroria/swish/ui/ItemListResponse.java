/*
 * Reply holder with a result code, an order reference and an item list that is created empty when
 * the object is built.
 */
package se.welroria.swish.ui;

import java.util.ArrayList;
import java.util.List;

class ItemListResponse
{
  public String resultCode;
  public String orderReference;
  
  /**
   * Returns the list itself rather than a copy. It is never null.
   */
  public List getItems()
  {
    return items;
  }
  
  private List items = new ArrayList();
}
