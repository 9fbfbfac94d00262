/*
 * Reads level data from colon-separated text resources under /res into hashtables keyed by each
 * row's first field, and turns some of those tables into positioned MIDP sprites and tiled layers.
 * The constructor parses the moving-car, pedestrian and level-info tables and the space-separated
 * token list for one level folder straight away. The general size table, the stationary car,
 * barrier, ev and serit lists are parsed only when their own load or create method is called. The
 * create methods look rows up by the keys "0" to n-1 to fill their arrays in that order.
 * getLevelWidth and getLevelHeight read the table that loadGeneralInfo fills, so that method must
 * run first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/*
 * Bölüm bilgilerinin okuduðu sýnýf
 *
 */

public final class LevelLoader {
        /**
         * Set once by the constructor and joined into every per-level path, so levelIndex 3 makes
         * the loaders open files under /res/level3/.
         */
        int levelIndex;

        /**
         * Each loader fixes which folder its file name is joined to: info, duranAraba, barrier,
         * movingCar, pedestrian and levelMetin files come from /res/levelN/, while the
         * evlerMevler, genelSerit and genelInfo files come from /res/levelGenel/.
         */
        private String infoFile = "info.txt";
        private String duranArabaInfoFile = "duranArabaInfo.txt";
        private String barrierInfoFile = "barrierInfo.txt";
        private String movingCarInfoFile = "movingCarInfo.txt";
        private String pedestrianInfoFile = "pedestrianInfo.txt";
        private String levelTextFile = "levelMetin.txt";
        /**
         * createEvSprites assigns evlerMevlerInfo.txt to this field before opening it, so the
         * value set here is never the one read.
         */
        private String evlerMevlerInfoFile = "evlerMevlerInfo_128x160.txt";
        private String genelSeritInfoFile = "genelSeritInfo.txt";
        private String genelInfoFile = "genelInfo.txt";

        /**
         * The table loaders store int[]{x, y, angle, type} in evInfo, carInfo, barrierInfo and
         * seritInfo and a boxed Integer in levelInfo and levelSizeInfo. Each loader replaces its
         * table with a new Hashtable on every call, so calling a loader again rereads the file
         * rather than adding to the old rows.
         */
        private Hashtable evInfo;
        private Hashtable carInfo;
        Hashtable levelInfo;
        private Hashtable barrierInfo;
		/**
		 * Package-visible like levelInfo and levelTokens and filled during construction, so other
		 * classes in the package can read them as soon as the constructor returns.
		 */
		Hashtable pedestrianInfo;
		Hashtable movingCarInfo;
        private Hashtable seritInfo;
        private Hashtable levelSizeInfo;

        /**
         * Holds the words of levelMetin.txt as Strings in file order, as split by loadLevelTokens.
         */
        Vector levelTokens;
        short[] tileTypes = new short[]{14, 14, 14, 14, 14, 5, 4, 13, 13, 15, 0, 0, 16, 13, 13, 13, 13, 13, 13, 31, 29, 29, 35, 0, 0, 0, 16,
            13, 13, 13, 14, 14, 14, 14, 14, 10, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 13, 13, 13, 33, 30, 30, 24, 0, 0,
            0, 16, 13, 13, 13, 14, 14, 14, 14, 5, 4, 31, 32, 13, 15, 0, 0, 16, 13, 13, 13, 13, 13, 13, 13, 13, 13, 15,
            0, 0, 0, 16, 13, 13, 13, 9, 9, 9, 9, 4, 13, 27, 28, 13, 15, 0, 0, 16, 13, 43, 44, 44, 45, 13, 13, 13, 13,
            15, 0, 0, 0, 16, 13, 13, 13, 18, 18, 18, 18, 18, 18, 35, 36, 18, 26, 0, 0, 25, 18, 18, 18, 18, 18, 18, 18,
            18, 18, 26, 0, 0, 0, 25, 18, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 17, 17, 17, 24, 0, 0, 0, 0, 0, 0, 0, 0, 23, 17, 17, 17, 24, 0, 23, 17, 17, 17, 24, 0, 0,
            0, 23, 17, 17, 17, 13, 13, 13, 15, 0, 23, 17, 17, 17, 17, 24, 0, 16, 13, 13, 13, 15, 0, 16, 13, 13, 13, 15,
            0, 0, 0, 16, 13, 13, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 15, 0, 16, 13, 13,
            13, 15, 0, 0, 0, 16, 13, 13, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 13, 15, 0, 16, 13, 13, 13, 15, 0, 16,
            13, 13, 13, 15, 0, 0, 0, 16, 13, 13, 13, 31, 29, 29, 26, 0, 16, 13, 13, 13, 19, 26, 0, 16, 13, 13, 13, 15,
            0, 16, 13, 13, 13, 15, 0, 0, 0, 25, 18, 20, 13, 27, 0, 0, 0, 0, 16, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13,
            15, 23, 22, 13, 13, 13, 21, 24, 0, 0, 23, 17, 22, 13, 27, 0, 0, 0, 0, 16, 13, 13, 13, 15, 0, 0, 16, 13, 13,
            13, 15, 16, 13, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 33, 30, 30, 24, 0, 16, 13, 13, 13, 15, 0, 0, 16,
            13, 13, 13, 15, 16, 13, 31, 29, 32, 13, 15, 0, 0, 16, 13, 13, 13, 18, 18, 18, 26, 0, 25, 18, 18, 18, 26, 0,
            0, 25, 18, 18, 18, 26, 25, 18, 35, 0, 36, 18, 26, 0, 0, 25, 18, 18, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 23, 17, 17, 17, 17, 24, 0, 0, 23, 17, 17, 24, 0, 0, 0, 0,
            23, 17, 17, 24, 0, 0, 0, 0, 0, 0, 17, 17, 17, 24, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 15, 0, 39, 40,
            0, 16, 13, 13, 15, 0, 0, 0, 23, 17, 17, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 15, 0, 41,
            42, 0, 16, 13, 13, 15, 0, 0, 23, 22, 13, 13, 11, 2, 13, 15, 25, 18, 20, 13, 13, 15, 0, 0, 16, 13, 13, 21,
            17, 17, 17, 17, 22, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 7, 2, 21, 17, 24, 16, 13, 13, 15, 0, 0, 16, 13,
            13, 13, 13, 13, 13, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 14, 7, 11, 2, 15, 25, 18, 18, 26, 0, 0,
            25, 20, 13, 13, 13, 13, 13, 13, 13, 13, 19, 26, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 10, 15, 0, 0, 0, 0, 0,
            0, 0, 25, 18, 18, 18, 18, 18, 18, 18, 18, 26, 0, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 10, 21, 17, 17, 17,
            24, 0, 0, 23, 17, 17, 17, 24, 0, 0, 23, 17, 17, 17, 24, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 10, 13, 13,
            13, 13, 15, 0, 0, 16, 13, 13, 13, 21, 24, 23, 22, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 14, 14, 14, 7,
            11, 2, 13, 13, 15, 0, 0, 16, 13, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 13, 13, 14, 14, 14,
            14, 14, 14, 7, 11, 2, 15, 0, 0, 16, 13, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 16, 13, 19, 18, 14,
            14, 14, 14, 46, 47, 47, 47, 48, 49, 0, 0, 25, 20, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 25, 18, 26,
            0, 14, 14, 14, 14, 50, 51, 51, 51, 52, 53, 0, 0, 0, 16, 13, 13, 13, 15, 16, 13, 13, 13, 13, 15, 0, 0, 0, 0,
            0, 0};

        /**
         * Loads the four per-level files in a fixed order. A missing file only prints a stack
         * trace: the three tables stay empty, and the token list gets a single empty string. A
         * malformed row is different: it throws out of the constructor, because parsing runs
         * outside the try blocks.
         */
        public LevelLoader(int levelIndex){
                this.levelIndex = levelIndex;
				loadMovingCarInfo();
				loadPedestrianInfo();
                loadLevelInfo();
                loadLevelTokens();
        }


        /**
         * Collects the whole file text first and splits it afterwards, so a token that straddles
         * two read chunks still comes out whole.
         */
        private void loadLevelTokens() {
                
                levelTokens = new Vector();
                StringBuffer fileContent = new StringBuffer();
                
                try {
                        InputStream input = this.getClass().
                        getResourceAsStream("/res/level" + levelIndex +"/" + levelTextFile);
                        byte[] buffer = new byte[2500];

                        int read;
                        // Reads chunks until read returns -1, so a file longer than the buffer is
                        // still read completely; the buffer size only sets how much each pass
                        // takes.
                        while((read = input.read(buffer)) != -1){
                                String line = new String(buffer, 0, read);
                                fileContent.append(line);
                        }
                        
                        input.close();
                }
                catch(Exception ex){
                        ex.printStackTrace();
                }

				// Unlike the table loaders, this text is not trimmed. A leading space therefore
				// yields an empty first token, and a final newline stays inside the last token: "a
				// b\n" becomes "a b\n " and splits into "a" and "b\n".
				String line = fileContent.toString();
                // The appended space ends the last word, so "a b" becomes "a b " and the loop adds
                // "a" and then "b". Empty content becomes " " and yields one empty token.
                line = line + " ";
                
                if(line.equals("\n")){
                        //hata loglansýn
                }
                else{
                        // Splits only on the space character, left to right. Two spaces in a row
                        // give an empty token ("a  b" gives "a", "", "b"), and line breaks are not
                        // separators.
                        while(line.indexOf(' ') != -1){
                                int index = line.indexOf(' ');
                                String type = line.substring(0, index);
								line = line.substring(index+1);
                                levelTokens.addElement(type);  
                        }
                }
        }

		/**
		 * Builds movingCarInfo from the level's movingCarInfo.txt. For example, the row
		 * "2:40:100:90:1:3:5:" stores {40, 100, 90, 1, 3, 5} under the key "2". Readers take the
		 * values by index in the order x, y, angle, imgNo, speed, delay.
		 */
		private void loadMovingCarInfo(){
			movingCarInfo = new Hashtable();
			StringBuffer fileContent = new StringBuffer();
			try {
				InputStream input = this.getClass().
				getResourceAsStream("/res/level" + levelIndex +"/" + movingCarInfoFile);
				byte[] buffer = new byte[1000];

				int read;
				while((read = input.read(buffer)) != -1){
					String line = new String(buffer, 0, read);
					fileContent.append(line);
				}
				
				input.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			// trim() removes leading and trailing whitespace before the rows are split.
			String line = (fileContent.toString().trim());
			// Trimming and then adding exactly one newline ends the last row like the others, so
			// the split loop sees every row. Empty or missing content trims to "", becomes "\n",
			// takes the equals branch and leaves the table empty.
			line = line + "\n";
			
			if(line.equals("\n")){
				//hata loglansýn
			}
			else{
				// Removes one row from the front on each pass. A blank line between rows gives an
				// empty row whose indexOf(':') is -1, so the first substring throws
				// StringIndexOutOfBoundsException, and nothing in this method catches it.
				while(line.indexOf('\n') != -1){
					int index = line.indexOf('\n');
					String row = line.substring(0, index);
					line = line.substring(index+1);

					// Each row has the form name:x:y:angle:imgNo:speed:delay: with a colon after every
					// field, the last one included; if a colon is missing, indexOf returns -1 and
					// substring throws. Carriage returns at line ends stay attached to the text
					// after the last colon, which is ignored.
					String carName = row.substring(0, row.indexOf(':'));
					row = row.substring(row.indexOf(':')+1);

					String xPos_s = row.substring(0, row.indexOf(':')); 
					// Integer.parseInt accepts a leading minus but no spaces, so a field written
					// as " 40" throws NumberFormatException, which propagates to the constructor's
					// caller.
					int xPos = Integer.parseInt(xPos_s);	
					row = row.substring(row.indexOf(':')+1);

					String yPos_s = row.substring(0, row.indexOf(':'));
					int yPos = Integer.parseInt(yPos_s);
					row = row.substring(row.indexOf(':')+1);

					String angle_s = row.substring(0, row.indexOf(':'));
					int angle = Integer.parseInt(angle_s);
					row = row.substring(row.indexOf(':')+1);
					
					String imgNo_s = row.substring(0, row.indexOf(':'));
					int imgNo = Integer.parseInt(imgNo_s);
					row = row.substring(row.indexOf(':')+1);

					String speed_s = row.substring(0, row.indexOf(':'));
					int speed = Integer.parseInt(speed_s);
					row = row.substring(row.indexOf(':')+1);

					String delay_s = row.substring(0, row.indexOf(':'));
					int delay = Integer.parseInt(delay_s);

					// A repeated name replaces the earlier row's array, so the table holds one
					// entry per distinct name, and the last row with that name wins.
					movingCarInfo.put(carName, new int[]{xPos, yPos, angle, imgNo,speed,delay});
				}
			}
		}

		

		/**
		 * Uses the same read-and-split scheme as loadMovingCarInfo, but each row needs eleven
		 * colons: one after the name and one after each of the ten numbers. For example,
		 * "p:0:10:5:20:1:2:4:3:16:24:" stores {0, 10, 5, 20, 1, 2, 4, 3, 16, 24} under "p".
		 */
		private void loadPedestrianInfo() {

                pedestrianInfo = new Hashtable();
                StringBuffer fileContent = new StringBuffer();
                
                try {
                        InputStream input = this.getClass().
                        getResourceAsStream("/res/level" + levelIndex +"/" + pedestrianInfoFile);
                        byte[] buffer = new byte[1000];

                        int read;
                        while((read = input.read(buffer)) != -1){
                                String line = new String(buffer, 0, read);
                                fileContent.append(line);
                        }
                        
                        input.close();
                }
                catch(Exception ex){
                        ex.printStackTrace();
                }

                String line = (fileContent.toString().trim());
                line = line + "\n";
                
                if(line.equals("\n")){
                        //hata loglansýn
                }
                else{
                        while(line.indexOf('\n') != -1){
                                int index = line.indexOf('\n');
                                String row = line.substring(0, index);
                                line = line.substring(index+1);

                                // Pedestrian rows carry ten numeric fields after the name, and
                                // every field ends with a colon, the last included.
                                String pedestrianName = row.substring(0, row.indexOf(':'));
                                row = row.substring(row.indexOf(':')+1);

                                // startX
                                String startX_s = row.substring(0, row.indexOf(':')); 
                                int startX = Integer.parseInt(startX_s);	
                                row = row.substring(row.indexOf(':')+1);

                                // startY
                                String startY_s = row.substring(0, row.indexOf(':'));
                                int startY = Integer.parseInt(startY_s);
                                row = row.substring(row.indexOf(':')+1);

                                // offset
                                String offset_s = row.substring(0, row.indexOf(':'));
                                int offset = Integer.parseInt(offset_s);
                                row = row.substring(row.indexOf(':')+1);

                                // spacing
                                String spacing_s = row.substring(0, row.indexOf(':'));
                                int spacing = Integer.parseInt(spacing_s);
                                row = row.substring(row.indexOf(':')+1);
                                
                                // direction
                                String direction_s = row.substring(0, row.indexOf(':'));
                                int direction = Integer.parseInt(direction_s);
                                row = row.substring(row.indexOf(':')+1);

                                // imgNo
                                String imgNo_s = row.substring(0, row.indexOf(':'));
                                int imgNo = Integer.parseInt(imgNo_s);
                                row = row.substring(row.indexOf(':')+1);

                                // step
                                String step_s = row.substring(0, row.indexOf(':'));
                                int step = Integer.parseInt(step_s);
                                row = row.substring(row.indexOf(':')+1);

                                // delay
                                String delay_s = row.substring(0, row.indexOf(':'));
                                int delay = Integer.parseInt(delay_s);
                                row = row.substring(row.indexOf(':')+1);

                                // frameWidth
                                String frameWidth_s = row.substring(0, row.indexOf(':'));
                                int frameWidth = Integer.parseInt(frameWidth_s);
                                row = row.substring(row.indexOf(':')+1);


                                // frameHeight
                                String frameHeight_s = row.substring(0, row.indexOf(':'));
                                // This field is the last one read, so anything after its closing
                                // colon, such as a carriage return, is discarded.
                                int frameHeight = Integer.parseInt(frameHeight_s);

                                // The field order in this array (startX, startY, offset, spacing,
                                // direction, imgNo, step, delay, frameWidth, frameHeight) is the order
                                // in which readers of pedestrianInfo take the values by index.
                                pedestrianInfo.put(pedestrianName, 
                                                                        new int[]{startX, startY, offset, spacing,direction,imgNo,step,delay,frameWidth, frameHeight});
                        }
                }
        }

		/**
		 * Rows have the form name:value:. For example, "k:60:" stores Integer 60 under "k", and
		 * any text after the second colon is ignored.
		 */
		private void loadLevelInfo(){
			levelInfo = new Hashtable();
			StringBuffer fileContent = new StringBuffer();
			try {
				InputStream input = this.getClass().
				getResourceAsStream("/res/level" + levelIndex +"/" + infoFile);
				byte[] buffer = new byte[1000];

				int read;
				while((read = input.read(buffer)) != -1){
					String line = new String(buffer, 0, read);
					fileContent.append(line);
				}
				
				input.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			String line = (fileContent.toString().trim());
			line = line + "\n";
			
			if(line.equals("\n")){
				//hata loglansýn
			}
			else{
				while(line.indexOf('\n') != -1){
					int index = line.indexOf('\n');
					String row = line.substring(0, index);
					line = line.substring(index+1);

					String infoName = row.substring(0, row.indexOf(':'));
					row = row.substring(row.indexOf(':')+1);

					String info_s = row.substring(0, row.indexOf(':')); 
					int info = Integer.parseInt(info_s);	

					// Hashtable holds objects only, so the int is boxed here, and readers unwrap
					// it with intValue, as the size getters do for the general table.
					levelInfo.put(infoName, new Integer(info));
				}
			}
		}

        /**
         * Uses the same name:value: format as loadLevelInfo but reads from the shared levelGenel
         * folder, so the result does not depend on levelIndex. The constructor does not call this
         * method.
         */
        public final void loadGeneralInfo(){
			levelSizeInfo = new Hashtable();
			StringBuffer fileContent = new StringBuffer();
			try {
				InputStream input = this.getClass().
				getResourceAsStream("/res/" + "levelGenel" +"/" + genelInfoFile);
				byte[] buffer = new byte[1000];

				int read;
				while((read = input.read(buffer)) != -1){
					String line = new String(buffer, 0, read);
					fileContent.append(line);
				}
				
				input.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			String line = (fileContent.toString().trim());
			line = line + "\n";
			
			if(line.equals("\n")){
				//hata loglansýn
			}
			else{
				while(line.indexOf('\n') != -1){
					int index = line.indexOf('\n');
					String row = line.substring(0, index);
					line = line.substring(index+1);

					String infoName = row.substring(0, row.indexOf(':'));
					row = row.substring(row.indexOf(':')+1);

					String info_s = row.substring(0, row.indexOf(':'));
					int info = Integer.parseInt(info_s);

					levelSizeInfo.put(infoName, new Integer(info));
				}
			}
        }
		
		/**
		 * Fills seritInfo from the shared levelGenel file with rows of the form
		 * name:x:y:angle:type:. For example, "0:10:20:90:2:" stores {10, 20, 90, 2} under "0".
		 * createSeritLayers calls this method itself before building layers.
		 */
		public final void loadSeritInfo(){
			seritInfo = new Hashtable();
			StringBuffer fileContent = new StringBuffer();
			try {
				InputStream input = this.getClass().
				getResourceAsStream("/res/" + "levelGenel" +"/" + genelSeritInfoFile );
				byte[] buffer = new byte[1000];

				int read;
				while((read = input.read(buffer)) != -1){
					String line = new String(buffer, 0, read);
					fileContent.append(line);
				}
				
				input.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

			String line = (fileContent.toString().trim());
			line = line + "\n";
			
			if(line.equals("\n")){
				//hata loglansýn
			}
			else{
				while(line.indexOf('\n') != -1){
					int index = line.indexOf('\n');
					String row = line.substring(0, index);
					line = line.substring(index+1);

					String seritName = row.substring(0, row.indexOf(':'));
					row = row.substring(row.indexOf(':')+1);

					String info_s = row.substring(0, row.indexOf(':')); 
					int x = Integer.parseInt(info_s);	
					row = row.substring(row.indexOf(':')+1);
					
					info_s = row.substring(0, row.indexOf(':')); 
					int y = Integer.parseInt(info_s);	
					row = row.substring(row.indexOf(':')+1);
					
					info_s = row.substring(0, row.indexOf(':')); 
					int angle = Integer.parseInt(info_s);	
					row = row.substring(row.indexOf(':')+1);
					
					info_s = row.substring(0, row.indexOf(':')); 
					int seritType = Integer.parseInt(info_s);	
					
					seritInfo.put(seritName, new int[]{x,y,angle,seritType});
				}
			}
		}
        
        /**
         * Looks up the key spelled "lvlHeigth", which must match the row name in genelInfo.txt
         * character for character. If loadGeneralInfo has not run, the table is null; if the key
         * is absent, get returns null and intValue throws NullPointerException.
         */
        public final int getLevelHeight(){
                return ((Integer)levelSizeInfo.get("lvlHeigth")).intValue();
        }
        
        /**
         * Same lookup as getLevelHeight, under the key "lvlWidth".
         */
        public final int getLevelWidth(){
                return ((Integer)levelSizeInfo.get("lvlWidth")).intValue();
        }
        
    /**
     * Loads back.png and passes it through Image.createImage(Image), which yields an immutable
     * image. If loading throws IOException, the trace is printed and the caller gets null.
     */
    public static Image loadBackground(){
    
        Image back;
        try {
    		back = Image.createImage("/res/back.png");	
            back = Image.createImage(back);
    	} catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    	return back;
	}
			
			
    /** 
     * Reads the house list (x, y, angle, type) and builds one rotated sprite per house.
     */
    
	public final Sprite[] createEvSprites(){
		evInfo = new Hashtable();
		StringBuffer fileContent = new StringBuffer();
		try {
			// The field is reassigned on every call, so this method always reads
			// evlerMevlerInfo.txt from levelGenel and never from a level folder.
			evlerMevlerInfoFile = "evlerMevlerInfo.txt";
			InputStream input = this.getClass().
			getResourceAsStream("/res/" + "levelGenel" +"/" + evlerMevlerInfoFile);
			// Reads in 3000-byte chunks, larger than the other loaders use; as elsewhere, the read
			// loop still takes in a file of any length.
			byte[] buffer = new byte[3000];

			int read;
			while((read = input.read(buffer)) != -1){
				String line = new String(buffer, 0, read);
				fileContent.append(line);
			}
			
			input.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		String line = (fileContent.toString().trim());
		line = line + "\n";
		
		if(line.equals("\n")){
			//hata loglansýn
		}
		else{
			while(line.indexOf('\n') != -1){
				int index = line.indexOf('\n');
				String row = line.substring(0, index);
				line = line.substring(index+1);

				String evName = row.substring(0, row.indexOf(':'));
				row = row.substring(row.indexOf(':')+1);

				String valS = row.substring(0, row.indexOf(':'));
				int xPos = Integer.parseInt(valS);
				row = row.substring(row.indexOf(':')+1);

				valS = row.substring(0, row.indexOf(':'));
				int yPos = Integer.parseInt(valS);
				row = row.substring(row.indexOf(':')+1);

				valS = row.substring(0, row.indexOf(':'));
				int angle = Integer.parseInt(valS);
				row = row.substring(row.indexOf(':')+1);
				
				valS = row.substring(0, row.indexOf(':'));
				int evType = Integer.parseInt(valS);
				
				evInfo.put(evName,new int[]{xPos,yPos,angle,evType});
			  }
		}
		// The array has one slot per distinct row name, and slot i is filled from the row named
		// "i", so the names must be exactly "0" to n-1. With rows named 0, 1 and 3, the size is 3,
		// get("2") returns null, and info[3] throws.
		Sprite[] evs = new Sprite[evInfo.size()];
		for(int i = 0; i<evInfo.size(); i++){
			Image evImage = null;
			int[] info;
			String keyInfo = "" + i;
			info = (int[])evInfo.get(keyInfo);
			// Ev images come through ImageCache.getInstance() instead of Image.createImage;
			// info[3] selects the file, so type 2 reads /res/ev2.png.
			evImage = ImageCache.getInstance().getImage("/res/ev" + info[3] + ".png");
			// The sprite is created from the unrotated image, and setImage then swaps in the
			// rotated one with a frame size equal to its full width and height. The sprite
			// therefore has one frame that covers the rotated image.
			evs[i] = new Sprite(evImage);
			evImage = GameScreen.rotateImage(evImage,info[2]); 
			evs[i].setImage(evImage, evImage.getWidth(), evImage.getHeight());
			// With the default reference pixel, setPosition puts the sprite's top-left corner at
			// the x and y given in the file.
			evs[i].setPosition(info[0], info[1]);
		}
	    return evs;
	}

	/**
	 * Reads duranArabaInfo.txt from the current level folder in the same name:x:y:angle:type:
	 * format and builds sprites the way createEvSprites does. The difference is that each image is
	 * loaded anew from /res/carN.png with Image.createImage.
	 */
	public final Sprite[] createCarSprites(){
		carInfo = new Hashtable();
		StringBuffer fileContent = new StringBuffer();
		try {
			InputStream input = this.getClass().
			getResourceAsStream("/res/" + "level" + levelIndex +"/" + duranArabaInfoFile);
			byte[] buffer = new byte[1000];

			int read;
			while((read = input.read(buffer)) != -1){
				String line = new String(buffer, 0, read);
				fileContent.append(line);
			}
			
			input.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		String line = (fileContent.toString().trim());
		line = line + "\n";
		
		if(line.equals("\n")){
			//hata loglansýn
		}
		else{
			while(line.indexOf('\n') != -1){
				int index = line.indexOf('\n');
				String row = line.substring(0, index);
				line = line.substring(index+1);

				String carName = row.substring(0, row.indexOf(':'));
				row = row.substring(row.indexOf(':')+1);

				String valS = row.substring(0, row.indexOf(':'));
				int xPos = Integer.parseInt(valS);
				row = row.substring(row.indexOf(':')+1);

				valS = row.substring(0, row.indexOf(':'));
				int yPos = Integer.parseInt(valS);
				row = row.substring(row.indexOf(':')+1);

				valS = row.substring(0, row.indexOf(':'));
				int angle = Integer.parseInt(valS);
				row = row.substring(row.indexOf(':')+1);
				
				valS = row.substring(0, row.indexOf(':'));
				int carType = Integer.parseInt(valS);
				
				carInfo.put(carName, new int[]{xPos,yPos, angle,carType});
			} 
		}
		// As with the ev list, the rows must be named "0" to n-1 for the lookup below to find an
		// entry for every slot.
		Sprite[] cars = new Sprite[carInfo.size()];
		for(int i = 0; i<carInfo.size(); i++){
		    Image carImage = null;
			int[] info;
			String keyInfo = "" + i;
			info = (int[])carInfo.get(keyInfo);
			try {
	            // A type of 1 loads /res/car1.png. An IOException is only printed and leaves
	            // carImage null for the statements that follow.
	            carImage = Image.createImage("/res/car" + info[3] + ".png");
			}
			catch(IOException e){
				e.printStackTrace();
			}
			cars[i] = new Sprite(carImage);
			carImage = GameScreen.rotateImage(carImage, info[2]);
			cars[i].setImage(carImage, carImage.getWidth(), carImage.getHeight());
			cars[i].setPosition(info[0], info[1]);
	 	 }
	    
	    return cars;
	}

    /**
     * Uses the same row format and sprite building as createCarSprites, but reads barrierInfo.txt
     * from the level folder and images from /res/barrierN.png.
     */
    public final Sprite[] createBarrierSprites(){
    	barrierInfo = new Hashtable();
    	StringBuffer fileContent = new StringBuffer();
    	try {
    		InputStream input = this.getClass().
    		getResourceAsStream("/res/" + "level" + levelIndex +"/" + barrierInfoFile);
    		byte[] buffer = new byte[1000];

    		int read;
    		while((read = input.read(buffer)) != -1){
    			String line = new String(buffer, 0, read);
    			fileContent.append(line);
    		}
    		
    		input.close();
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}

    	String line = (fileContent.toString().trim());
    	line = line + "\n";
    	
    	if(line.equals("\n")){
    		//hata loglansýn
    	}
    	else{
    		while(line.indexOf('\n') != -1){ 
    			int index = line.indexOf('\n');
    			String row = line.substring(0, index);
    			line = line.substring(index+1);

    			String barrierName = row.substring(0, row.indexOf(':'));
    			row = row.substring(row.indexOf(':')+1);

    			String valS = row.substring(0, row.indexOf(':'));
    			int xPos = Integer.parseInt(valS);
    			row = row.substring(row.indexOf(':')+1);

    			valS = row.substring(0, row.indexOf(':'));
    			int yPos = Integer.parseInt(valS);
    			row = row.substring(row.indexOf(':')+1);

    			valS = row.substring(0, row.indexOf(':'));
    			int angle = Integer.parseInt(valS);
    			row = row.substring(row.indexOf(':')+1);
    			
    			valS = row.substring(0, row.indexOf(':'));
    			int barrierType = Integer.parseInt(valS);
    			
    			barrierInfo.put(barrierName, new int[]{xPos,yPos, angle,barrierType});
    		} 
    	}
    	Sprite[] barriers = new Sprite[barrierInfo.size()];
    	for(int i = 0; i<barrierInfo.size(); i++){
    	    Image barrierImage = null;
    		int[] info;
    		String keyInfo = "" + i;
    		// The key "" + i turns the slot number into the string the file uses as the row name,
    		// so slot 0 reads the row named "0".
    		info = (int[])barrierInfo.get(keyInfo);
    		try {
                barrierImage = Image.createImage("/res/barrier" + info[3] + ".png");
    		}
    		catch(IOException e){
    			e.printStackTrace();
    		}
    		barriers[i] = new Sprite(barrierImage);
    		barrierImage = GameScreen.rotateImage(barrierImage, info[2]);
    		barriers[i].setImage(barrierImage, barrierImage.getWidth(), barrierImage.getHeight());
    		barriers[i].setPosition(info[0], info[1]);
    	 }
        
        return barriers;
    }
	
	
	
	    /**
	     * Rereads the shared serit file on every call, then wraps each rotated image in a 1x1
	     * TiledLayer whose only tile is the whole image. Array order follows the row names "0" to
	     * n-1, as in the sprite builders.
	     */
	    public final TiledLayer[] createSeritLayers(){
			loadSeritInfo();
	    	TiledLayer[] serit = new TiledLayer[seritInfo.size()];
	    	for(int i = 0; i<seritInfo.size(); i++){
	    	    Image seritImage = null;
	    		int[] info;
	    		String keyInfo = "" + i;
	    		info = (int[])seritInfo.get(keyInfo);
	    		try {
	                seritImage = Image.createImage("/res/serit" + info[3] + ".png");
	                // Rotation sits inside the try, so it runs only after the image loaded. The
	                // angle is passed to GameScreen.rotateImage exactly as it appears in the row.
	                seritImage = GameScreen.rotateImage(seritImage, info[2]);
	    		}
	    		catch(IOException e){
	    			e.printStackTrace();
	    		}
	    		// Tile width and height equal the rotated image's size, so the image holds exactly
	    		// one tile, and the layer is as large as the image.
	    		serit[i] = new TiledLayer(1,1,seritImage, seritImage.getWidth(), seritImage.getHeight());
	            // TiledLayer numbers static tiles from 1 and uses 0 for an empty cell, so setting
	            // 1 shows the image's single tile.
	            serit[i].setCell(0,0,1);
	    		serit[i].setPosition(info[0], info[1]);
	    	 }
	        
	        return serit;
	    }	
    
	    /**
	     * Cuts park.png into three strips of equal width, left to right and at full height. Each
	     * pass reloads the file, and whichPark moves right by a third of its width, so a
	     * 90-pixel-wide image gives strips starting at x 0, 30 and 60. For a width of 100, each
	     * strip is 33 wide and the rightmost column is left out.
	     */
	    public static Image[] loadParkImages(){
	
			Image[] parks = new Image[3];
			int whichPark = 0;
			int width = 0;
	 		int height = 0;
	 		for(int i = 0; i<3; i++){
	 		 	Image parkImage = null;		
	            try {	
					parkImage = Image.createImage("/res/park.png");	
					width = parkImage.getWidth();
					height = parkImage.getHeight();
					// Integer division takes a third of the width and rounds down.
					width /= 3;
				}catch(IOException e){
					e.printStackTrace();
				}
				// TRANS_NONE copies the region without turning or mirroring it, and the result is
				// an immutable image holding just that strip.
				parks[i] = Image.createImage(parkImage, whichPark,0,width,height,Sprite.TRANS_NONE);
				whichPark += width;
			 }
	        return parks;
	    }
		
	    /**
	     * Loads crash.png anew on each call. On IOException the trace is printed and null is
	     * returned.
	     */
	    public static Image loadCrashImage(){

	        Image crashImage = null;
	 		
	 		 	
	        try {
                crashImage = Image.createImage("/res/crash.png");
			}
			catch(IOException e){
				e.printStackTrace();
			}
	         
	        return crashImage;
	    }

	    
}
