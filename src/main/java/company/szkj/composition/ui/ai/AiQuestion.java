/*
 * Serializable chat message whose userType of 0 marks a user question and any other value an AI
 * answer.
 */
package company.szkj.composition.ui.ai;

import java.io.Serializable;

public class AiQuestion implements Serializable {
    public String question;
    public String answer;
    public String Id;
    public int userType ;//0 用户，1 ai
    public String name;
}
