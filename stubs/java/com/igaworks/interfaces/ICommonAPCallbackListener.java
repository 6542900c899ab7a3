// Stand-in for the IGAWorks SDK's callback from the common framework (outside this tree).
package com.igaworks.interfaces;

public interface ICommonAPCallbackListener {
    void OnCommonSetUsn(String usn);
}
