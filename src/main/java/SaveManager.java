/*
 * Saves and restores game data through the RmsStore base under four record names: RMS_ROL for the
 * player, RMS_SEN for story and map state, RMS_TREASURE for per-slot treasure and RMS_PUB for
 * settings, achievements and shared entries. The static load, save and clearSlot calls all go
 * through one private instance, whose saveRecord and loadRecord write and read each record with
 * Data streams, so the read order must match the write order field for field. Slots are numbered 1
 * to 3 and index slotPlayers, slotUsed and slotLabels at slot minus 1, and refreshLabel builds
 * each slot's menu text from the player kept there.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

public final class SaveManager extends RmsStore
{

    private SaveManager()
    {
    }

    /**
     * Deletes the three per-slot records and resets the slot's entries; RMS_PUB is not touched. i
     * is 1-based, so slot 1 clears index 0.
     */
    public static final void clearSlot(int i)
    {
        saveManager.deleteEntry("RMS_ROL", i, true);
        saveManager.deleteEntry("RMS_SEN", i, true);
        saveManager.deleteEntry("RMS_TREASURE", i, true);
        slotLabels[i - 1] = "此存档尚未使用!";
        slotPlayers[i - 1] = null;
        slotUsed[i - 1] = false;
    }

    public static final boolean load(String name, byte slot)
    {
        // Goes through readEntry, which ends up in loadRecord and fills slotPlayers for the slot.
        return saveManager.readEntry(name, slot, true);
    }

    public static final boolean save(String name, int slot)
    {
        // Goes through writeEntry, which ends up in saveRecord.
        return saveManager.writeEntry(name, slot, true);
    }

    /**
     * Writes the fields of record s and returns the bytes held in bytearrayoutputstream, so
     * dataoutputstream must write into that buffer for the result to hold them. An unknown name
     * returns null. i is the 1-based slot and is read only by the RMS_SEN branch.
     */
    public final byte[] saveRecord(String s, int i, ByteArrayOutputStream bytearrayoutputstream, DataOutputStream dataoutputstream)
        throws Exception
    {
        byte data[];
        Enumeration enumeration;
        ContactEntry contactentry;
        Enumeration enumeration1;
        ContactEntry contactentry1;
        int j;
        Enumeration enumeration2;
        ItemRecord itemrecord;
        if(s.equals("RMS_ROL"))
        {
            dataoutputstream.writeInt(GameState.player.posX);
            dataoutputstream.writeInt(GameState.player.posY);
            dataoutputstream.writeByte(GameState.player.direction);
            dataoutputstream.writeBoolean(GameState.player.mounted);
            dataoutputstream.writeBoolean(GameState.player.hidden);
            dataoutputstream.writeInt(GameState.player.playSeconds);
            // Arrays go out as an int count followed by their values, which loadRecord uses to
            // size or fill them.
            dataoutputstream.writeInt(GameState.player.attributes.length);
            for(int k1 = 0; k1 < GameState.player.attributes.length; k1++)
                dataoutputstream.writeShort(GameState.player.attributes[k1]);

            // Map keys are not stored; loadRecord rebuilds them from getKey. For each pair entry
            // the body writes primary and the loop's update clause then writes secondary.
            enumeration = GameState.player.pairEntries.keys();
            dataoutputstream.writeInt(GameState.player.pairEntries.size());
            for(; enumeration.hasMoreElements(); ImageLoader.writeArray(contactentry.secondary, dataoutputstream))
            {
                contactentry = (ContactEntry)GameState.player.pairEntries.get(enumeration.nextElement());
                ImageLoader.writeArray(contactentry.primary, dataoutputstream);
            }

            // Single entries store only their primary array.
            enumeration1 = GameState.player.singleEntries.keys();
            dataoutputstream.writeInt(GameState.player.singleEntries.size());
            while(enumeration1.hasMoreElements())
            {
                contactentry1 = (ContactEntry)GameState.player.singleEntries.get(enumeration1.nextElement());
                ImageLoader.writeArray(contactentry1.primary, dataoutputstream);
            }

            // Six fields per skill, in the exact order loadRecord reads them.
            dataoutputstream.writeInt(GameState.player.skills.length);
            for(int l1 = 0; l1 < GameState.player.skills.length; l1++)
            {
                PlayerSkill playerskill = GameState.player.skills[l1];
                dataoutputstream.writeShort(playerskill.level);
                dataoutputstream.writeShort(playerskill.upgradeCount);
                dataoutputstream.writeBoolean(playerskill.upgraded);
                dataoutputstream.writeShort(playerskill.costSpent);
                dataoutputstream.writeShort(playerskill.skillType);
                dataoutputstream.writeShort(playerskill.tempValue);
            }

            dataoutputstream.writeInt(GameState.player.props.length);
            for(int i2 = 0; i2 < GameState.player.props.length; i2++)
                dataoutputstream.writeShort(GameState.player.props[i2]);

            dataoutputstream.writeInt(GameState.player.questItems.length);
            for(int j2 = 0; j2 < GameState.player.questItems.length; j2++)
                dataoutputstream.writeShort(GameState.player.questItems[j2]);

            // nextRecordId comes before the count. Each record's key is parsed with
            // Integer.parseInt and written before its two arrays, so keys must be decimal numbers
            // or the save throws.
            enumeration2 = GameState.player.itemRecords.keys();
            dataoutputstream.writeInt(GameState.player.nextRecordId);
            dataoutputstream.writeInt(GameState.player.itemRecords.size());
            for(; enumeration2.hasMoreElements(); ImageLoader.writeArray(itemrecord.props, dataoutputstream))
            {
                String s1 = (String)enumeration2.nextElement();
                itemrecord = (ItemRecord)GameState.player.itemRecords.get(s1);
                dataoutputstream.writeInt(Integer.parseInt(s1));
                ImageLoader.writeArray(itemrecord.attributes, dataoutputstream);
            }

            // 0 is written when nothing is equipped.
            if(GameState.player.equippedRecord != null)
                dataoutputstream.writeInt(GameState.player.equippedRecord.id);
            else
                dataoutputstream.writeInt(0);
            // No count is written here; loadRecord reads as many arrays as the loading player's
            // slotData has, so both lengths must agree.
            for(int k2 = 0; k2 < GameState.player.slotData.length; k2++)
                ImageLoader.writeArray(GameState.player.slotData[k2], dataoutputstream);

            dataoutputstream.writeInt(GameState.player.storedItems.length);
            for(int l2 = 0; l2 < GameState.player.storedItems.length; l2++)
                dataoutputstream.writeShort(GameState.player.storedItems[l2]);

            data = bytearrayoutputstream.toByteArray();
        } else
        if(s.equals("RMS_SEN"))
        {
            dataoutputstream.writeByte(GameState.storyStage);
            dataoutputstream.writeInt(GameState.savedMap);
            // The flag count is fixed at 100 and is read back as a count.
            dataoutputstream.writeInt(100);
            for(int l = 0; l < 100; l++)
                dataoutputstream.writeShort(GameState.eventFlags[l]);

            // The count is the whole array length while a short is written only for each non-null
            // object; loadRecord skips the same null entries, so both sides need the same objects
            // present.
            dataoutputstream.writeInt(MapData.objects.length);
            for(int j1 = 0; j1 < MapData.objects.length; j1++)
                if(MapData.objects[j1] != null)
                    dataoutputstream.writeShort(MapData.objects[j1].state);

            // Saving RMS_SEN is what marks the slot as holding the current player and rebuilds its
            // label.
            slotPlayers[i - 1] = GameState.player;
            refreshLabel((byte)i);
            data = bytearrayoutputstream.toByteArray();
        } else
        if(s.equals("RMS_PUB"))
        {
            // RMS_PUB layout: sound flag, 4 progress counters, 18 achievement flags, total play
            // seconds, shared entries, then shared pairs with both arrays.
            dataoutputstream.writeBoolean(GameState.soundEnabled);
            for(int i1 = 0; i1 < 4; i1++)
                dataoutputstream.writeInt(Achievements.progressCounters[i1]);

            for(j = 0; j < 18; j++)
                dataoutputstream.writeBoolean(Achievements.achieved[j]);

            // Written from the player's total but read back into playTime, not into a player.
            dataoutputstream.writeInt(GameState.player.totalPlaySeconds);
            Enumeration enumeration3 = Registry.sharedEntries.keys();
            dataoutputstream.writeInt(Registry.sharedEntries.size());
            while(enumeration3.hasMoreElements())
            {
                ContactEntry contactentry2 = (ContactEntry)Registry.sharedEntries.get(enumeration3.nextElement());
                ImageLoader.writeArray(contactentry2.primary, dataoutputstream);
            }

            Enumeration enumeration4 = Registry.sharedPairs.keys();
            dataoutputstream.writeInt(Registry.sharedPairs.size());
            while(enumeration4.hasMoreElements())
            {
                contactentry1 = (ContactEntry)Registry.sharedPairs.get(enumeration4.nextElement());
                ImageLoader.writeArray(contactentry1.primary, dataoutputstream);
                ImageLoader.writeArray(contactentry1.secondary, dataoutputstream);
            }

            data = bytearrayoutputstream.toByteArray();
        } else
        if(s.equals("RMS_TREASURE"))
        {
            dataoutputstream.writeBoolean(GameState.player.treasureOpened);
            if(GameState.player.treasureList != null)
            {
                // The length takes a single byte; a null list is saved as length 0 and reads back
                // as an empty array.
                dataoutputstream.writeByte(GameState.player.treasureList.length);
                for(int j2 = 0; j2 < GameState.player.treasureList.length; j2++)
                    dataoutputstream.writeShort(GameState.player.treasureList[j2]);

            } else
            {
                dataoutputstream.writeByte(0);
            }
            data = bytearrayoutputstream.toByteArray();
        } else
        {
            data = null;
        }
        return data;
    }

    /**
     * Reads every slot's player record and relabels the slot. slotLabels starts null and is
     * created here, and refreshLabel and clearSlot both write into it. RMS_PUB is read with slot 1
     * on each pass.
     */
    public static final void refreshLabels()
    {
        if(slotLabels == null)
            slotLabels = new String[3];
        for(int i = 0; i < 3; i++)
        {
            load("RMS_ROL", (byte)(i + 1));
            load("RMS_PUB", (byte)1);
            // The label and the slot's flag come from the player just loaded.
            refreshLabel((byte)(i + 1));
        }

    }

    public static final void refreshLabel(byte slot)
    {
        // slot is the 1-based slot number.
        int i = slot - 1;
        // An empty slot gets the unused label and is flagged free.
        if(slotPlayers[i] == null)
        {
            slotUsed[i] = false;
            slotLabels[i] = "存档尚未使用!";
            return;
        } else
        {
            slotUsed[i] = true;
            // The job name is jobNames indexed by attributes[20], so the player needs at least 21
            // attributes. Play time is shown as hours, minutes and seconds from timeUnit with
            // units 2, 1 and 0.
            slotLabels[i] = (new StringBuffer()).append("记录：职业:").append(AchievementNotifier.jobNames[slotPlayers[i].attributes[20]]).append("&时间:").append(ImageLoader.timeUnit((byte)2, slotPlayers[i].playSeconds)).append("小时").append(ImageLoader.timeUnit((byte)1, slotPlayers[i].playSeconds)).append("分钟").append(ImageLoader.timeUnit((byte)0, slotPlayers[i].playSeconds)).append("秒").toString();
            return;
        }
    }

    /**
     * Reads back the fields saveRecord wrote for record s, in the same order; i is the 1-based
     * slot. RMS_ROL and RMS_TREASURE fill slotPlayers[i - 1], while RMS_SEN and RMS_PUB write
     * straight into game-wide state. Any name gives true; stream failures surface as exceptions.
     */
    public final boolean loadRecord(String s, int i, DataInputStream datainputstream)
        throws Exception
    {
        if(s.equals("RMS_ROL"))
        {
            int slot = i - 1;
            // A fresh Player replaces the slot's old one. The steps below put into pairEntries,
            // singleEntries, itemRecords, skills and slotData without creating them, so they rely
            // on the new Player already holding them.
            slotPlayers[slot] = new Player();
            slotPlayers[slot].posX = datainputstream.readInt();
            slotPlayers[slot].posY = datainputstream.readInt();
            slotPlayers[slot].direction = datainputstream.readByte();
            slotPlayers[slot].mounted = datainputstream.readBoolean();
            slotPlayers[slot].hidden = datainputstream.readBoolean();
            slotPlayers[slot].playSeconds = datainputstream.readInt();
            int attributeCount = datainputstream.readInt();
            // A new array is made only when the Player has none; otherwise values go into its
            // existing array, which must be at least attributeCount long.
            if(slotPlayers[slot].attributes == null)
                slotPlayers[slot].attributes = new short[attributeCount];
            for(int n = 0; n < attributeCount; n++)
                slotPlayers[slot].attributes[n] = datainputstream.readShort();

            int pairCount = datainputstream.readInt();
            for(int j = 0; j < pairCount; j++)
            {
                ContactEntry contactentry = new ContactEntry();
                contactentry.primary = ImageLoader.readShorts(datainputstream);
                contactentry.secondary = ImageLoader.readShorts(datainputstream);
                slotPlayers[slot].pairEntries.put(String.valueOf(contactentry.getKey()), contactentry);
            }

            int singleCount = datainputstream.readInt();
            for(int k = 0; k < singleCount; k++)
            {
                ContactEntry contactentry1 = new ContactEntry();
                contactentry1.primary = ImageLoader.readShorts(datainputstream);
                slotPlayers[slot].singleEntries.put(String.valueOf(contactentry1.getKey()), contactentry1);
            }

            int skillCount = datainputstream.readInt();
            for(int i1 = 0; i1 < skillCount; i1++)
            {
                PlayerSkill playerskill = new PlayerSkill(i1);
                playerskill.level = datainputstream.readShort();
                playerskill.upgradeCount = datainputstream.readShort();
                playerskill.upgraded = datainputstream.readBoolean();
                playerskill.costSpent = datainputstream.readShort();
                playerskill.skillType = datainputstream.readShort();
                playerskill.tempValue = datainputstream.readShort();
                // Skills fill the existing array by index, so it needs room for skillCount
                // entries.
                slotPlayers[slot].skills[i1] = playerskill;
            }

            int propCount = datainputstream.readInt();
            slotPlayers[slot].props = new short[propCount];
            for(int l = 0; l < propCount; l++)
                slotPlayers[slot].props[l] = datainputstream.readShort();

            int questCount = datainputstream.readInt();
            slotPlayers[slot].questItems = new short[questCount];
            for(int i2 = 0; i2 < questCount; i2++)
                slotPlayers[slot].questItems[i2] = datainputstream.readShort();

            slotPlayers[slot].nextRecordId = datainputstream.readInt();
            int recordCount = datainputstream.readInt();
            for(int j2 = 0; j2 < recordCount; j2++)
            {
                int recordId = datainputstream.readInt();
                ItemRecord itemrecord = new ItemRecord();
                itemrecord.id = recordId;
                itemrecord.attributes = ImageLoader.readShorts(datainputstream);
                itemrecord.props = ImageLoader.readShorts(datainputstream);
                // isSpecial is not saved but derived: true when attributes[17] is 5.
                itemrecord.isSpecial = itemrecord.attributes[17] == 5;
                slotPlayers[slot].itemRecords.put(String.valueOf(recordId), itemrecord);
            }

            int equippedId = datainputstream.readInt();
            // The equipped record is looked up by id in the map just filled, so it is the same
            // object as its entry in itemRecords.
            slotPlayers[slot].equippedRecord = (ItemRecord)slotPlayers[slot].itemRecords.get(String.valueOf(equippedId));
            for(int i3 = 0; i3 < slotPlayers[slot].slotData.length; i3++)
                slotPlayers[slot].slotData[i3] = ImageLoader.readShorts(datainputstream);

            int storedCount = datainputstream.readInt();
            slotPlayers[slot].storedItems = new short[storedCount];
            for(int k1 = 0; k1 < storedCount; k1++)
                slotPlayers[slot].storedItems[k1] = datainputstream.readShort();

        } else
        if(s.equals("RMS_SEN"))
        {
            GameState.storyStage = datainputstream.readByte();
            GameState.savedMap = datainputstream.readInt();
            // A saved map above 0 becomes the current map and sets screenState 2 with screenTarget
            // 194; 0 or less leaves the current map as it was.
            if(GameState.savedMap > 0)
            {
                MapData.currentMap = GameState.savedMap;
                GameState.screenState = 2;
                GameState.screenTarget = 194;
            }
            int flagCount = datainputstream.readInt();
            for(int j1 = 0; j1 < flagCount; j1++)
                GameState.eventFlags[j1] = datainputstream.readShort();

            int objectCount = datainputstream.readInt();
            for(int k3 = 0; k3 < objectCount; k3++)
                if(MapData.objects[k3] != null)
                    MapData.objects[k3].state = datainputstream.readShort();

        } else
        if(s.equals("RMS_PUB"))
        {
            GameState.soundEnabled = datainputstream.readBoolean();
            for(int j7 = 0; j7 < 4; j7++)
                Achievements.progressCounters[j7] = datainputstream.readInt();

            for(int k6 = 0; k6 < 18; k6++)
                Achievements.achieved[k6] = datainputstream.readBoolean();

            // The saved total play time lands in playTime.
            playTime = datainputstream.readInt();
            int sharedCount;
            // Entries are added to Registry's maps on top of what they already hold, keyed by
            // getKey.
            if((sharedCount = datainputstream.readInt()) > 0)
            {
                for(int l3 = 0; l3 < sharedCount; l3++)
                {
                    ContactEntry contactentry2 = new ContactEntry();
                    contactentry2.primary = ImageLoader.readShorts(datainputstream);
                    Registry.sharedEntries.put(String.valueOf(contactentry2.getKey()), contactentry2);
                }

            }
            int sharedPairCount;
            if((sharedPairCount = datainputstream.readInt()) > 0)
            {
                for(int l4 = 0; l4 < sharedPairCount; l4++)
                {
                    ContactEntry contactentry3 = new ContactEntry();
                    contactentry3.primary = ImageLoader.readShorts(datainputstream);
                    contactentry3.secondary = ImageLoader.readShorts(datainputstream);
                    Registry.sharedPairs.put(String.valueOf(contactentry3.getKey()), contactentry3);
                }

            }
        } else
        if(s.equals("RMS_TREASURE"))
        {
            // The treasure is also kept in hasTreasure and treasureItems, and treasureList shares
            // that same array.
            hasTreasure = datainputstream.readBoolean();
            byte byte0 = datainputstream.readByte();
            treasureItems = new short[byte0];
            for(int i7 = 0; i7 < treasureItems.length; i7++)
                treasureItems[i7] = datainputstream.readShort();

            // The treasure is per slot, like RMS_ROL: the slot's player gets it back.
            slotPlayers[i - 1].treasureOpened = hasTreasure;
            slotPlayers[i - 1].treasureList = treasureItems;
        }
        return true;
    }

    /**
     * Single instance behind the static load, save and clearSlot.
     */
    private static SaveManager saveManager = new SaveManager();
    /**
     * 1-based, like the slot arguments above.
     */
    public static byte currentSlot = 1;
    public static Player slotPlayers[] = new Player[3];
    /**
     * Total play seconds from the last RMS_PUB read.
     */
    public static int playTime;
    public static boolean hasTreasure;
    public static short treasureItems[];
    public static boolean slotUsed[] = new boolean[3];
    public static String slotLabels[] = null;

}
